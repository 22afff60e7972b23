/*
 * Serializable report expense with no field defaults, so decoded input must supply all six fields.
 */
package com.tormerix.data.model

import kotlinx.serialization.Serializable

@Serializable
data class ReportExpense(
    val id: String,
    val description: String,
    val category: String,
    val amount: Double,
    val expenseDate: String,
    val status: String
)
