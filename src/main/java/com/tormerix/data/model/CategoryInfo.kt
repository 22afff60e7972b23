/*
 * Serializable category whose name and color are required, while id and icon default to null when
 * absent.
 */
package com.tormerix.data.model

import kotlinx.serialization.Serializable

@Serializable
data class CategoryInfo(
    val id: String? = null,
    val name: String,
    val color: String,
    val icon: String? = null,
)
