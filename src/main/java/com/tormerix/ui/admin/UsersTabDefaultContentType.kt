package com.tormerix.ui.admin

/**
 * Maps every item to null, whatever its value.
 */
object UsersTabDefaultContentType : Function1<Any?, Nothing?> {
  override fun invoke(item: Any?): Nothing? {
    return null
  }
}
