package com.tormerix.data.model

import kotlinx.serialization.Serializable

/**
 * Admin timesheet data
 */
@Serializable
data class AdminTimesheetResponse(
    val weekStart: String,
    val weekEnd: String,
    val userHours: List<UserHoursData>,
    val expenses: List<AdminExpenseData>
)
