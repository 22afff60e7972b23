package com.tormerix.data.model

import kotlinx.serialization.Serializable

/**
 * Decoding fails if timeEntries or expenses is missing, while a missing activeEntry becomes null.
 */
@Serializable
data class TimesheetResponse(
    val activeEntry: ActiveEntry? = null,
    val timeEntries: List<TimeEntryData>,
    val expenses: List<ExpenseData>
)
