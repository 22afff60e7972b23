/*
 * Serializable expense record that keeps dates and status as plain strings; only receiptNote is
 * optional and defaults to null when absent.
 */
package com.tormerix.data.model

import kotlinx.serialization.Serializable

@Serializable
data class AdminExpenseData(
    val id: String,
    val userName: String,
    val amount: Double,
    val description: String,
    val category: String,
    val receiptNote: String? = null,
    val expenseDate: String,
    val status: String,
    val submittedAt: String
)
