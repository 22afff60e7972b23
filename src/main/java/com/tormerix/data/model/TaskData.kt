/*
 * Describes one task record, with plain string fields, nested category, assignee and creator
 * objects, and recurrence and purchase details.
 */
package com.tormerix.data.model

import kotlinx.serialization.Serializable

/**
 * When kotlinx.serialization decodes this, fields with defaults may be missing from the input, but
 * id, title, priority and status must be present.
 */
@Serializable
data class TaskData(
    val id: String,
    val title: String,
    val description: String? = null,
    val priority: String,
    val status: String,
    val dueDate: String? = null,
    val category: CategoryInfo? = null,
    val assignee: AssigneeInfo? = null,
    val createdBy: CreatedByInfo? = null,
    val isRecurring: Boolean = false,
    val recurPattern: String? = null,
    val estimatedCost: Double? = null,
    val purchaseStatus: String? = null,
    val purchaseNote: String? = null,
    val createdAt: String? = null
)
