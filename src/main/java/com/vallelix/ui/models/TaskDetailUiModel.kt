package com.vallelix.ui.models

import com.vallelix.module.data.model.domain.MessageModel
import com.vallelix.ui.fragments.tasks.TaskType
import java.util.Date

/**
 * Everything the task detail screen shows. Labels are ready to display; a null label is hidden.
 */
data class TaskDetailUiModel(
    val taskId: String,
    val title: String,
    val isCompletedByUser: Boolean,
    val createdByLabel: String,
    val createdTimeLabel: String,
    val individualRecipientEid: String?,
    val groupRecipientEid: String?,
    val assignedToLabel: String,
    val leftAvatarUrl: String?,
    val rightAvatarUrl: String?,
    val completedByEid: String?,
    val completedByLabel: String?,
    val completedByAvatarUrl: String?,
    val completedByMultipleLabel: String?,
    val hasPermissionToEdit: Boolean,
    val attachmentUiModels: List<TaskFileAttachmentUiModel>,
    val numberCompleted: Int,
    val numberRemaining: Int,
    val dueDate: Date?,
    val hasHorizontalMenu: Boolean,
    val content: String,
    val taskType: TaskType,
    val groupTags: String,
    val avatarCountLabel: String?,
    val isAuthor: Boolean,
    val isTaskMultiRecipient: Boolean,
    val isSplitTask: Boolean,
    val messageType: MessageModel.Type,
    val senderName: String,
    val permissions: String,
    val body: String,
    override val translation: Translation?
) : Translatable
