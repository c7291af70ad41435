package com.vallelix.module.data.model.domain

/**
 * A model that carries a task type.
 */
interface HasTaskModel {
    val taskType: Type

    enum class Type {
        UNKNOWN,
        INDIVIDUAL,
        SHARED,
        SPLIT
    }
}
