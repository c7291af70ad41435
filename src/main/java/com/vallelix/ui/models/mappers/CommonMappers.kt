package com.vallelix.ui.models.mappers

import com.vallelix.module.data.model.domain.ImageModel
import com.vallelix.module.data.model.domain.TaskModel
import com.vallelix.module.data.model.domain.TranslationModel
import com.vallelix.ui.models.Translation

/**
 * Mappings shared by the message and task mappers.
 */
class CommonMappers {

    fun translation(model: TranslationModel): Translation =
        Translation(title = model.title, body = model.body)

    /**
     * The task's body text for display. With showThumbnailUrl, the thumbnail URL of each image
     * attachment follows on its own line.
     */
    fun body(taskModel: TaskModel, showThumbnailUrl: Boolean): String {
        if (!showThumbnailUrl) return taskModel.body
        val thumbnails = taskModel.attachments.filterIsInstance<ImageModel>().map { it.previewUrlAttachment }
        return (listOf(taskModel.body) + thumbnails).filter { it.isNotEmpty() }.joinToString("\n")
    }
}
