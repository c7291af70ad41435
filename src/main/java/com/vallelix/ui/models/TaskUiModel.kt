/*
 * Defines the two kinds of task UI item: a task entry with its display flags and texts, or a
 * feedback entry holding only a URL.
 */
package com.vallelix.ui.models

import com.vallelix.ui.fragments.tasks.TaskType
import java.net.URL
import java.util.Date

/**
 * Sealed, so a when over it is exhaustive with these two cases alone.
 */
sealed class TaskUiModel {
    /**
     * Data class equality covers every field, so items differing in any flag or text compare
     * unequal.
     */
    data class TaskItemUiModel(
        val eid: String,
        val title: String,
        val isCompleted: Boolean,
        val isAllowedToChangeStatus: Boolean,
        val hasAttachments: Boolean,
        val showSharedIcon: Boolean,
        val showSplitIcon: Boolean,
        val firstAvatarUrl: String?,
        val secondAvatarUrl: String?,
        val dueDate: Date?,
        val dueDateText: String?,
        val taskType: TaskType,
        val showMoreIcon: Boolean,
        val canEditTask: Boolean,
        val canDeleteTask: Boolean,
        val canDuplicateTask: Boolean,
        val authorName: String,
        val isCreatedByActiveUser: Boolean,
        val assigneeCountText: String?,
        val recipientGroupName: String?,
        override val translation: Translation?
    ) : TaskUiModel(), Translatable

    /**
     * Carries no task fields and is not Translatable.
     */
    data class TaskFeedbackUiModel(val url: URL) : TaskUiModel()
}
