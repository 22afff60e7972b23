/*
 * Holds one shopping entry as an immutable value that kotlinx.serialization can encode and decode.
 */
package com.tormerix.data.model

import kotlinx.serialization.Serializable

/**
 * Only id and title must appear in decoded input; any other field left out becomes null.
 */
@Serializable
data class ShoppingItem(
    val id: String,
    val title: String,
    val description: String? = null,
    val estimatedCost: Double? = null,
    val purchaseStatus: String? = null,
    val purchaseNote: String? = null,
    val category: CategoryInfo? = null,
    val createdBy: String? = null,
    val assignee: String? = null,
    val createdAt: String? = null
)
