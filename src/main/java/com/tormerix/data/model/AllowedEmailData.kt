package com.tormerix.data.model

import kotlinx.serialization.Serializable

/**
 * Allowed email entry
 */
@Serializable
data class AllowedEmailData(
    val id: String,
    val email: String,
    val role: String,
    val name: String? = null,
    val hourlyRate: Double? = null,
    val addedAt: String? = null
)
