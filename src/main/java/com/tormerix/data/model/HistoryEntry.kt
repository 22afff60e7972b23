/*
 * Serializable flat record of pen, animal type, slot and time values, all held as plain strings.
 */
package com.tormerix.data.model

import kotlinx.serialization.Serializable

@Serializable
data class HistoryEntry(
    val id: String,
    val penName: String,
    val animalType: String,
    val slotLabel: String,
    val slotTime: String,
    val fedBy: String? = null,
    val fedAt: String,
    val notes: String? = null
)
