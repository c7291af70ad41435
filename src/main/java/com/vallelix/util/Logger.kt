/*
 * Logs errors and warnings under one tag. reportWithoutTrace logs only the throwable's toString,
 * with no stack trace, and reportWarning is callable without an instance.
 */
package com.vallelix.util

import android.util.Log

/**
 * Reports problems to the device log.
 */
class Logger {
    fun report(message: String) {
        Log.e(TAG, message)
    }

    fun reportWithoutTrace(message: String, throwable: Throwable) {
        Log.e(TAG, "$message: $throwable")
    }

    companion object {
        private const val TAG = "Vallelix"

        fun reportWarning(tag: String? = null, message: String) {
            Log.w(tag ?: TAG, message)
        }
    }
}
