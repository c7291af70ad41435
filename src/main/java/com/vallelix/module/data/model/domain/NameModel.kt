/*
 * First and last name; fullName drops the space when either is empty.
 */
package com.vallelix.module.data.model.domain

data class NameModel(
    val firstName: String,
    val lastName: String
) {
    val fullName: String
        get() = "$firstName $lastName".trim()
}
