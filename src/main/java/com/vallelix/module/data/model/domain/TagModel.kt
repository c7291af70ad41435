package com.vallelix.module.data.model.domain

/**
 * A tag put on a task, pointing at the recommended tag it was picked from.
 */
data class TagModel(val recommended: Recommended) {
    data class Recommended(val name: String)
}
