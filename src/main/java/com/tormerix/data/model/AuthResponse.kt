package com.tormerix.data.model

import kotlinx.serialization.Serializable

/** The session token for later calls, and the user it belongs to. */
@Serializable
data class AuthResponse(val token: String, val user: UserInfo)
