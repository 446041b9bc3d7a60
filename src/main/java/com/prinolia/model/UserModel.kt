/*
 * Holds a user id and an integer user_exists value.
 */
package com.prinolia.model

data class UserModel (
    val user_exists: Int,
    val user_id: String
)
