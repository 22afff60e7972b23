/*
 * Carries a single string id as a kotlinx.serialization model.
 */
package com.tormerix.data.model

import kotlinx.serialization.Serializable

@Serializable
data class IdResponse(val id: String)
