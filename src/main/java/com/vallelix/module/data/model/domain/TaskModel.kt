package com.vallelix.module.data.model.domain

import java.util.Date

/**
 * A task as the app knows it. permissions is the server's comma-separated list, e.g.
 * "edit,delete,change_task_status".
 */
data class TaskModel(
    val eid: String,
    val title: String,
    val body: String,
    val permissions: String,
    val authorEid: String,
    val authorName: NameModel?,
    val isCompleted: Boolean,
    val numAttachments: Int,
    override val taskType: HasTaskModel.Type,
    val numRecipients: Int,
    val recipients: List<RecipientModel>,
    val dueDate: Date?,
    val createdDate: Date,
    val completedBy: UserModel?,
    val numCompleted: Int,
    val numAssignees: Int,
    val attachments: List<AttachmentModel>,
    val tags: List<TagModel>
) : HasTaskModel
