package com.tormerix.data.model

import kotlinx.serialization.Serializable

/**
 * The signed-in user, as the server returns it and TokenManager stores it. role is "ADMIN" or
 * "FARMHAND".
 */
@Serializable
data class UserInfo(
    val id: String,
    val email: String? = null,
    val name: String? = null,
    val role: String,
)
