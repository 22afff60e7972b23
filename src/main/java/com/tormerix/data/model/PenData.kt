/*
 * Serializable pen record holding animal details and a SlotData list; notes may be omitted and
 * then defaults to null.
 */
package com.tormerix.data.model

import kotlinx.serialization.Serializable

@Serializable
data class PenData(
    val id: String,
    val name: String,
    val animalType: String,
    val animalCount: Int,
    val notes: String? = null,
    val slots: List<SlotData>
)
