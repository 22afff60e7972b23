/*
 * Serializable record holding a user's identity, optional hourly rate, hour totals and entry
 * counts.
 */
package com.tormerix.data.model

import kotlinx.serialization.Serializable

/**
 * kotlinx.serialization fills hourlyRate with null when the field is missing from the input.
 */
@Serializable
data class UserHoursData(
    val id: String,
    val name: String,
    val hourlyRate: Double? = null,
    val totalHours: Double,
    val paidHours: Double,
    val entries: Int,
    val unpaidCount: Int,
    val paidCount: Int
)
