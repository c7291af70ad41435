package com.vallelix.usecase

import android.content.Context
import androidx.annotation.PluralsRes
import androidx.annotation.StringRes
import nl.vallelix.janlinders.R

/**
 * Reads display strings from the app's resources, so mappers need no Context of their own.
 */
class StringProvider(private val context: Context) {

    /**
     * Without args the string is returned as is, so a literal "%" in it needs no escaping.
     */
    fun getStringById(@StringRes id: Int, vararg args: Any?): String =
        if (args.isEmpty()) context.getString(id) else context.getString(id, *args)

    /**
     * The plural form of id that fits quantity, formatted with args.
     */
    fun getQuantityString(@PluralsRes id: Int, quantity: Int, vararg args: Any?): String =
        context.resources.getQuantityString(id, quantity, *args)

    fun getTaskUserYouLabel(name: String): String =
        getStringById(R.string.TASK_USER_YOU, name)

    fun getTaskCompletedByMultipleLabel(numCompleted: Int, total: Int): String =
        getStringById(R.string.TASK_COMPLETED_BY_MULTIPLE, numCompleted, total)

    fun getCreatedByMeLabel(): String = getStringById(R.string.TASK_CREATED_BY_ME)

    fun getCreatedByLabel(name: String): String =
        getStringById(R.string.TASK_CREATED_BY, name)

    fun getTaskRecipientGroupLabel(name: String): String =
        getStringById(R.string.TASK_RECIPIENT_GROUP, name)
}
