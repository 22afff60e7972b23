package com.tormerix.data.model

import kotlinx.serialization.Serializable

/**
 * Decoding fails without id; name may be missing and becomes null.
 */
@Serializable
data class AssigneeInfo(
    val id: String,
    val name: String? = null,
)
