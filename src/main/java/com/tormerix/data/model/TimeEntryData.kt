/*
 * Holds one time entry for kotlinx serialization; only id and clockIn must be present.
 */
package com.tormerix.data.model

import kotlinx.serialization.Serializable

/**
 * Absent clockOut, notes or payStatus decode as null through their defaults.
 */
@Serializable
data class TimeEntryData(
    val id: String,
    val clockIn: String,
    val clockOut: String? = null,
    val notes: String? = null,
    val payStatus: String? = null
)
