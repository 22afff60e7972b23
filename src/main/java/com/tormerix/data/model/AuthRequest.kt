package com.tormerix.data.model

import kotlinx.serialization.Serializable

/** Sign-in: the server lets in the e-mail addresses on its allowlist. */
@Serializable
data class AuthRequest(val email: String)
