/*
 * Serializable record holding an id and its clockIn value, both required strings.
 */
package com.tormerix.data.model

import kotlinx.serialization.Serializable

@Serializable data class ActiveEntry(val id: String, val clockIn: String)
