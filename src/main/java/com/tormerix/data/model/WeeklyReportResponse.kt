/*
 * Carries one user's weekly report: time entries, expenses, their totals and labels for the
 * neighbouring weeks.
 */
package com.tormerix.data.model

import kotlinx.serialization.Serializable

/**
 * Only hourlyRate and grossPay may be missing when decoding; they become null.
 */
@Serializable
data class WeeklyReportResponse(
    val userName: String,
    val hourlyRate: Double? = null,
    val weekLabel: String,
    val weekStartStr: String,
    val prevWeekStr: String,
    val nextWeekStr: String,
    val isCurrentWeek: Boolean,
    val timeEntries: List<ReportTimeEntry>,
    val expenses: List<ReportExpense>,
    val totalHours: Double,
    val grossPay: Double? = null,
    val totalReimbursements: Double,
)
