/*
 * Serializable report time entry where only notes may be missing or null, and it defaults to null.
 */
package com.tormerix.data.model

import kotlinx.serialization.Serializable

@Serializable
data class ReportTimeEntry(
    val id: String,
    val clockIn: String,
    val clockOut: String,
    val notes: String? = null,
    val hours: Double
)
