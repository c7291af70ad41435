/*
 * Turns a task domain model into the list-row model and the detail-screen model the task screens
 * render. Both public mappers read the task's comma-separated permission string, the recipient
 * list and the task type. They then share the private helpers for the assignee badge, the avatar
 * pair and the labels, so a change to a helper affects both screens. Label text comes from the
 * injected string provider, dates from the date utility, and body and translation conversion from
 * the common mappers.
 */
package com.vallelix.viewmodel.tasks

import com.vallelix.module.data.model.domain.FileAttachmentModel
import com.vallelix.module.data.model.domain.HasTaskModel
import com.vallelix.module.data.model.domain.MessageModel
import com.vallelix.module.data.model.domain.RecipientModel
import com.vallelix.module.data.model.domain.TaskModel
import com.vallelix.module.data.model.domain.TranslationModel
import com.vallelix.module.data.model.domain.UserModel
import com.vallelix.ui.fragments.tasks.TaskType
import com.vallelix.ui.models.TaskDetailUiModel
import com.vallelix.ui.models.TaskFileAttachmentUiModel
import com.vallelix.ui.models.TaskUiModel
import com.vallelix.ui.models.mappers.CommonMappers
import com.vallelix.usecase.StringProvider
import com.vallelix.util.DateUtil

/**
 * Holds no state of its own, so the same instance can map any number of tasks in any order.
 */
class TaskUiMapper(
    private val stringProvider: StringProvider,
    private val dateUtil: DateUtil,
    private val commonMappers: CommonMappers
) {

    /**
     * Builds one row of the task list, with what the row shows depending on the task type, the
     * viewer's permissions and whether the list is a group's view.
     */
    fun mapToUiModel(
        taskModel: TaskModel,
        translation: TranslationModel?,
        activeUser: UserModel,
        isGroupView: Boolean,
        hasCommentSeeAllPermission: Boolean
    ): TaskUiModel {
        // Searches the raw permission string for the substring rather than the split tokens,
        // unlike the checks below.
        val hasPermissionToEdit: Boolean = taskModel.permissions
            .contains("change_task_status")

        // The combined edit-and-delete right is turned off in group view, which also hides the
        // assignee badge and the two-avatar layout that depend on it.
        val hasDeleteAndEditPermissions: Boolean = (taskModel.permissions
            .split(",")
            .contains(MessageModel.MessagePermission.DELETE.permission)
                && taskModel.permissions
            .split(",")
            .contains(MessageModel.MessagePermission.EDIT.permission)) && !isGroupView

        val hasEditPermission = taskModel.permissions
            .split(",")
            .contains(MessageModel.MessagePermission.EDIT.permission)

        val hasDeletePermission = taskModel.permissions
            .split(",")
            .contains(MessageModel.MessagePermission.DELETE.permission)

        val isAuthor = taskModel.authorEid == activeUser.eid
        // Yields text only for more than two recipients with the combined right; for example, 5
        // recipients give "+4".
        val avatarCountText = getAssigneeCountText(hasDeleteAndEditPermissions, taskModel.numRecipients)
        val (leftUrl, rightUrl) = getTaskAvatarUrls(
            taskModel, activeUser, hasDeleteAndEditPermissions, isGroupView
        )
        // In group view a shared task with several recipients is labelled with its first
        // recipient's name; any other case leaves the field null.
        val taskUser = if (isGroupView && taskModel.taskType == HasTaskModel.Type.SHARED
            && taskModel.numRecipients > 1
        ) {
            // Expects a non-empty recipient list here, since first() throws NoSuchElementException
            // on an empty list.
            taskModel.recipients.first().name
        } else {
            null
        }
        return TaskUiModel.TaskItemUiModel(
            eid = taskModel.eid,
            title = taskModel.title,
            isCompleted = taskModel.isCompleted,
            isAllowedToChangeStatus = hasPermissionToEdit,
            hasAttachments = taskModel.numAttachments > 0,
            showSharedIcon = !isGroupView && taskModel.taskType == HasTaskModel.Type.SHARED,
            showSplitIcon = !isGroupView && taskModel.taskType == HasTaskModel.Type.SPLIT,
            firstAvatarUrl = leftUrl,
            secondAvatarUrl = rightUrl,
            dueDate = taskModel.dueDate,
            dueDateText = taskModel.dueDate?.let { dueDate -> dateUtil.formatDateShort(dueDate) },
            taskType = TaskType.fromDomain(taskModel.taskType),
            showMoreIcon = hasEditPermission || hasDeletePermission || hasCommentSeeAllPermission,
            canEditTask = hasEditPermission,
            canDeleteTask = hasDeletePermission,
            canDuplicateTask = hasDeletePermission && hasEditPermission,
            authorName = taskModel.authorName?.fullName.orEmpty(),
            isCreatedByActiveUser = isAuthor,
            assigneeCountText = avatarCountText,
            recipientGroupName = taskUser,
            translation = translation?.let { commonMappers.translation(it) },
        )
    }

    /**
     * Builds the detail screen for one task, identifying the viewer only by eid, so no active-user
     * avatar is available.
     */
    fun mapToDetailUiModel(
        taskModel: TaskModel,
        translation: TranslationModel?,
        activeUserEid: String,
        showTags: Boolean,
        isGroupView: Boolean,
        hasCommentSeeAllPermission: Boolean,
    ): TaskDetailUiModel {
        val assignedToActiveUser =
            taskModel.recipients.any { it.eid == activeUserEid }
        // Splits the permission string once so the delete and edit checks match whole tokens; the
        // status-change check still searches the raw string.
        val taskPermissions = taskModel.permissions.split(",")
        val hasPermissionToEdit: Boolean = (taskModel.permissions
            .contains("change_task_status"))
        val hasDeletePermission: Boolean = taskPermissions
            .contains("delete")
        val hasEditPermission = taskPermissions
            .contains("edit")
        val isAuthor = taskModel.authorEid == activeUserEid
        val isCompletedByCurrentUser = taskModel.completedBy?.eid == activeUserEid
        val isMultiUserAssignmentTask = taskModel.taskType == HasTaskModel.Type.SHARED
        val isSplitAssignmentTask = taskModel.taskType == HasTaskModel.Type.SPLIT
        val numberRecipients = taskModel.numRecipients
        val isMultiUserTask = numberRecipients > 1
        // Same combined right as in the list mapper: both tokens present and not in group view. It
        // drives the badge, the avatar pair, the assignee label and the completion count.
        val canEditAndDelete: Boolean = (hasDeletePermission && hasEditPermission) && !isGroupView
        // The first recipient supplies the fallback name and the recipient eids, so the task must
        // have at least one recipient or first() throws.
        val user = taskModel.recipients.first()
        val name = user.name.orEmpty()
        val createdTaskString = generateCreatedByLabel(taskModel, isAuthor)
        val assignedUserString =
            generateAssignedToLabel(taskModel, canEditAndDelete, isMultiUserTask, assignedToActiveUser, name)
        val avatarString = getAssigneeCountText(canEditAndDelete, numberRecipients)
        // Passes no user and a group view of false, so the group-view branch of the avatar helper
        // is never taken and the avatars always come from the recipients.
        val (leftUrl, rightUrl) = getTaskAvatarUrls(
            taskModel, null, canEditAndDelete, isGroupView = false
        )
        val completedByTaskString = getCompletedByMultipleLabel(
            canEditAndDelete, isMultiUserTask, isSplitAssignmentTask, taskModel.numCompleted,
            taskModel.numAssignees
        )
        // Adds the "you" wording only when the viewer is the completer and a name exists;
        // otherwise the name, possibly null, passes through.
        val taskCompletedByName = getCompletedByLabel(
            isCompletedByCurrentUser,
            taskModel.completedBy?.name?.fullName
        )
        // Exactly one of these two eids is set, chosen by whether the first recipient is a user or
        // a group; any other type leaves both null.
        val individualRecipientEid = if (user.type == RecipientModel.Type.USER) user.eid else null
        val groupRecipientEid = if (user.type == RecipientModel.Type.GROUP) user.eid else null
        // Only file attachments are kept; attachments of other kinds are dropped from the detail
        // view.
        val attachments = taskModel.attachments.filterIsInstance<FileAttachmentModel>()
            .map { attachment ->
                TaskFileAttachmentUiModel(
                    id = attachment.eid,
                    mimeType = attachment.mimeType,
                    name = attachment.name,
                )
            }
        return TaskDetailUiModel(
            taskId = taskModel.eid,
            title = taskModel.title,
            isCompletedByUser = taskModel.isCompleted,
            createdByLabel = createdTaskString,
            createdTimeLabel = dateUtil.timeSince(taskModel.createdDate.time),
            individualRecipientEid = individualRecipientEid,
            groupRecipientEid = groupRecipientEid,
            assignedToLabel = assignedUserString ?: "",
            leftAvatarUrl = leftUrl,
            rightAvatarUrl = rightUrl,
            completedByEid = if (isMultiUserAssignmentTask) taskModel.completedBy?.eid else null,
            completedByLabel = if (isMultiUserAssignmentTask) taskCompletedByName else null,
            completedByAvatarUrl = if (isMultiUserAssignmentTask) taskModel.completedBy?.avatarUrl else null,
            completedByMultipleLabel = completedByTaskString,
            hasPermissionToEdit = hasPermissionToEdit,
            attachmentUiModels = attachments,
            numberCompleted = taskModel.numCompleted,
            numberRemaining = taskModel.numAssignees - taskModel.numCompleted,
            dueDate = taskModel.dueDate,
            hasHorizontalMenu = hasEditPermission || hasDeletePermission || hasCommentSeeAllPermission,
            content = taskModel.body,
            taskType = TaskType.fromDomain(taskModel.taskType),
            groupTags = if (showTags) buildTagString(taskModel.tags.map { it.recommended.name }) else "",
            avatarCountLabel = avatarString,
            isAuthor = isAuthor,
            isTaskMultiRecipient = isMultiUserTask,
            isSplitTask = !isGroupView && isSplitAssignmentTask,
            messageType = MessageModel.Type.TASK,
            senderName = taskModel.authorName?.fullName.orEmpty(),
            permissions = taskModel.permissions,
            body = commonMappers.body(taskModel, showThumbnailUrl = true),
            translation = translation?.let { commonMappers.translation(it) },
        )
    }

    /**
     * Returns null unless there are more than two recipients and the combined right holds; two or
     * fewer are shown as avatars instead.
     */
    private fun getAssigneeCountText(
        hasDeleteAndEditPermissions: Boolean,
        numberRecipients: Int
    ) = if (numberRecipients > 2 && hasDeleteAndEditPermissions) {
        getRecipientsBadgeCount(numberRecipients)
    } else {
        null
    }

    fun getRecipientsBadgeCount(size: Int): String {
        // Counts the recipients beyond the first avatar, capped for large lists: 3 gives "+2", 10
        // gives "+9", and 11 or more gives "9+".
        return if (size > 10) "9+" else "+${size - 1}"
    }

    /**
     * Picks the left and right avatar URLs; the when branches are tested in order, so group view
     * wins over the two-recipient layout.
     */
    fun getTaskAvatarUrls(
        taskModel: TaskModel,
        activeUser: UserModel?,
        isEditableAndDeletable: Boolean,
        isGroupView: Boolean,
    ): Pair<String?, String?> {
        return when {
            // In group view a shared task shows its first recipient and any other task shows the
            // active user, with no second avatar.
            isGroupView ->
                if (taskModel.taskType == HasTaskModel.Type.SHARED) {
                    Pair(taskModel.recipients.firstOrNull()?.thumbnailUrl, null)
                } else {
                    Pair(activeUser?.avatarUrl, null)
                }

            // Exactly two recipients with the combined right show both thumbnails; indexing
            // assumes the recipient list holds at least as many entries as the count says.
            taskModel.numRecipients == 2 && isEditableAndDeletable ->
                Pair(taskModel.recipients[0].thumbnailUrl, taskModel.recipients[1].thumbnailUrl)

            else -> Pair(taskModel.recipients.firstOrNull()?.thumbnailUrl, null)
        }
    }

    /**
     * A null name returns null even for the current user, because the "you" label needs a name.
     */
    private fun getCompletedByLabel(isUserCompletedByCurrentUser: Boolean, name: String?) =
        if (isUserCompletedByCurrentUser && name != null) {
            stringProvider.getTaskUserYouLabel(name)
        } else {
            name
        }
    
    /**
     * The "completed by N of M" text appears only with the combined right, and only for
     * multi-recipient or split tasks; otherwise null.
     */
    private fun getCompletedByMultipleLabel(
        hasDeleteAndEditPermissions: Boolean, taskWithMultiplePeople: Boolean, isSplitTask: Boolean,
        numCompleted: Int, totalRecipients: Int
    ) =
        if (hasDeleteAndEditPermissions && (taskWithMultiplePeople || isSplitTask)) {
            stringProvider.getTaskCompletedByMultipleLabel(numCompleted, totalRecipients)
        } else {
            null
        }

    /**
     * The author sees the "created by me" label; anyone else sees the author's full name, or an
     * empty name when it is missing.
     */
    private fun generateCreatedByLabel(taskModel: TaskModel, isAuthor: Boolean) =
        if (isAuthor) {
            stringProvider.getCreatedByMeLabel()
        } else {
            stringProvider.getCreatedByLabel(taskModel.authorName?.fullName.orEmpty())
        }

    /**
     * Starts from the first recipient's name and replaces it according to the permissions and the
     * task type.
     */
    private fun generateAssignedToLabel(
        taskModel: TaskModel,
        hasEditAndDeletePermissions: Boolean,
        isMultiAssignedTask: Boolean,
        isAssignedToCurrentUser: Boolean,
        name: String
    ): String? {
        var recipientName: String? = name
        if (hasEditAndDeletePermissions && isMultiAssignedTask) {
            // Editors of a multi-recipient task see every recipient name joined with ", ", with
            // missing names becoming empty strings.
            recipientName = taskModel.recipients.joinToString { it.name ?: "" }
        } else {
            when (taskModel.taskType) {
                // Shared tasks keep the plain first-recipient name.
                HasTaskModel.Type.SHARED -> {}
                HasTaskModel.Type.SPLIT -> {
                    // For split tasks the group label takes priority over the "you" label, so an
                    // editor who is also assigned still sees the group wording.
                    recipientName = if (hasEditAndDeletePermissions) {
                        stringProvider.getTaskRecipientGroupLabel(name)
                    } else if (isAssignedToCurrentUser) {
                        stringProvider.getTaskUserYouLabel(name)
                    } else {
                        name
                    }
                }

                HasTaskModel.Type.UNKNOWN, HasTaskModel.Type.INDIVIDUAL -> {
                    recipientName = if (isAssignedToCurrentUser) {
                        stringProvider.getTaskUserYouLabel(name)
                    } else {
                        name
                    }
                }
            }
        }
        return recipientName
    }

    companion object {
        /**
         * Sorts tags case-insensitively before joining with ", "; for example, ["beta", "Alpha"]
         * gives "Alpha, beta", and an empty list gives an empty string.
         */
        fun buildTagString(tags: List<String>): String = tags.sortedWith(String.CASE_INSENSITIVE_ORDER).joinToString()
    }
}
