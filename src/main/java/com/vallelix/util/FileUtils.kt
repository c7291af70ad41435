/*
 * Chooses a file icon from a MIME type and hands downloads to the system download service.
 */
package com.vallelix.util

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Environment
import androidx.annotation.DrawableRes
import nl.vallelix.janlinders.R

object FileUtils {

    enum class FileIcon(@DrawableRes val smallIconResId: Int) {
        PDF(R.drawable.ic_file_pdf),
        SPREADSHEET(R.drawable.ic_file_excel),
        OTHER(R.drawable.ic_file),
    }

    /**
     * Case-sensitive substring tests, first match wins: "application/pdf" gives PDF,
     * "application/vnd.ms-excel" gives SPREADSHEET, and null or "image/png" gives OTHER.
     */
    fun getIconForMimeType(mimeType: String?): FileIcon = when {
        mimeType == null -> FileIcon.OTHER
        mimeType.contains("pdf") -> FileIcon.PDF
        mimeType.contains("excel") || mimeType.contains("spreadsheet") -> FileIcon.SPREADSHEET
        else -> FileIcon.OTHER
    }

    /**
     * Hands the file to Android's DownloadManager, which saves it under Downloads and shows its
     * progress in a notification.
     */
    fun downloadFile(context: Context, url: String, fileName: String): Long {
        // fileName is both the notification title and the name of the saved file.
        val request = DownloadManager.Request(Uri.parse(url))
            .setTitle(fileName)
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName)
        val downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        // Returns the id DownloadManager assigns, which identifies this download in later queries.
        return downloadManager.enqueue(request)
    }
}
