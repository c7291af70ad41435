package com.vallelix.usecase

import android.content.Context
import nl.vallelix.janlinders.R

/**
 * Formats file sizes with binary units and one decimal: 1258291 gives "1.2 MB", 43520 gives
 * "42.5 KB", and anything under 1024 stays in bytes.
 */
class FilesStringProvider(private val context: Context) {

    fun getFileSize(size: Long): String {
        if (size < KILOBYTE) return context.getString(R.string.FILE_SIZE_BYTES, size)
        val units = listOf(R.string.FILE_SIZE_KB, R.string.FILE_SIZE_MB, R.string.FILE_SIZE_GB)
        var value = size.toDouble() / KILOBYTE
        var unit = 0
        while (value >= KILOBYTE && unit < units.lastIndex) {
            value /= KILOBYTE
            unit++
        }
        return context.getString(units[unit], value)
    }

    private companion object {
        const val KILOBYTE = 1024L
    }
}
