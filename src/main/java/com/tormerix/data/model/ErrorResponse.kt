/*
 * Serializable wrapper holding one required error string; decoding fails without it.
 */
package com.tormerix.data.model

import kotlinx.serialization.Serializable

@Serializable
data class ErrorResponse(
    val error: String,
)
