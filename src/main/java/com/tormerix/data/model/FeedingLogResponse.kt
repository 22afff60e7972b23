/*
 * Holds a feeding log's id and optional feeding time.
 */
package com.tormerix.data.model

import kotlinx.serialization.Serializable

/**
 * If fedAt is absent when decoding, it defaults to null.
 */
@Serializable
data class FeedingLogResponse(
    val id: String,
    val fedAt: String? = null
)
