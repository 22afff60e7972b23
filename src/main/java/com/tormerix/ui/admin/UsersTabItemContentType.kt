package com.tormerix.ui.admin

class UsersTabItemContentType(
    private val contentType: Function1<Any?, Any?>,
    private val items: List<Any?>,
) : Function1<Int, Any?> {
  override fun invoke(p1: Int): Any? {
    // p1 must be a valid index into items, or this throws.
    return contentType(items[p1])
  }
}
