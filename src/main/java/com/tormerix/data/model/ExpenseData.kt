package com.tormerix.data.model

import kotlinx.serialization.Serializable

// ── Expenses ──────────────────────────────────────────────────────────────────

@Serializable
data class ExpenseData(
    val id: String,
    val amount: Double,
    val description: String,
    val category: String,
    val receiptNote: String? = null,
    val expenseDate: String,
    val status: String,
    val submittedAt: String
)
