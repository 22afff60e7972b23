/*
 * Serializable pen and slot ID pair; notes defaults to null, so decoded input may omit it.
 */
package com.tormerix.data.model

import kotlinx.serialization.Serializable

@Serializable
data class FeedingRequest(
    val penId: String,
    val slotId: String,
    val notes: String? = null
)
