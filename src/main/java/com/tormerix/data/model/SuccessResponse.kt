package com.tormerix.data.model

import kotlinx.serialization.Serializable

/** Response body of the form `{ "success": ... }`. */
@Serializable
data class SuccessResponse(val success: Boolean)
