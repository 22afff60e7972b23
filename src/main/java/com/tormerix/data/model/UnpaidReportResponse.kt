/*
 * Serializable report of a user's unpaid hours grouped by week, with totals; rate, gross pay and
 * total owed may be null.
 */
package com.tormerix.data.model

import kotlinx.serialization.Serializable

/**
 * Fields defaulting to null may be omitted from decoded input; all other fields are required.
 */
@Serializable
data class UnpaidReportResponse(
    val userName: String,
    val userEmail: String,
    val hourlyRate: Double? = null,
    val tz: String,
    val generatedAt: String,
    val weeks: List<WeeklyReportResponse>,
    val totalHours: Double,
    val grossPay: Double? = null,
    val totalReimbursements: Double,
    val totalOwed: Double? = null
)
