package com.tormerix.data.model

import kotlinx.serialization.Serializable

/**
 * Serializable user record in which both id and name are required and non-null.
 */
@Serializable data class SimpleUser(val id: String, val name: String)
