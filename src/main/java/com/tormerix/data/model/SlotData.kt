/*
 * Defines a serializable slot record with optional completion details.
 */
package com.tormerix.data.model

import kotlinx.serialization.Serializable

/**
 * Only id, label and time are required; completed defaults to false and the rest to null.
 */
@Serializable data class SlotData(
    val id: String,
    val label: String,
    val time: String,
    val feedType: String? = null,
    val quantity: String? = null,
    val notes: String? = null,
    val completed: Boolean = false,
    val completedBy: String? = null,
    val completedAt: String? = null,
    val logId: String? = null
)
