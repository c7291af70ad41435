/*
 * Task types on the UI side. fromDomain maps each domain type to the one with the same name, and
 * the exhaustive when stops compiling if a domain type is left unmapped.
 */
package com.vallelix.ui.fragments.tasks

import com.vallelix.module.data.model.domain.HasTaskModel

enum class TaskType {
    UNKNOWN,
    INDIVIDUAL,
    SHARED,
    SPLIT;

    companion object {
        fun fromDomain(type: HasTaskModel.Type): TaskType = when (type) {
            HasTaskModel.Type.UNKNOWN -> UNKNOWN
            HasTaskModel.Type.INDIVIDUAL -> INDIVIDUAL
            HasTaskModel.Type.SHARED -> SHARED
            HasTaskModel.Type.SPLIT -> SPLIT
        }
    }
}
