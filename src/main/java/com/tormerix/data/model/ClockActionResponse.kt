/*
 * Serializable clock action result in which every field is optional and defaults to null when
 * missing.
 */
package com.tormerix.data.model

import kotlinx.serialization.Serializable

@Serializable
data class ClockActionResponse(
    val id: String? = null,
    val clockIn: String? = null,
    val success: Boolean? = null,
    val error: String? = null,
)
