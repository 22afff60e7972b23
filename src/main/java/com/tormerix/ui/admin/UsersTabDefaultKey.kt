package com.tormerix.ui.admin

/**
 * Maps every item to null, whatever its value.
 */
object UsersTabDefaultKey : Function1<Any?, Nothing?> {
  override fun invoke(p1: Any?): Nothing? {
    return null
  }
}
