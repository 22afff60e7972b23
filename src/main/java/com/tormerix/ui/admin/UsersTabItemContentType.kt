package com.tormerix.ui.admin

class UsersTabItemContentType(
    private val contentType: Function1<Any?, Any?>,
    private val items: List<Any?>,
) : Function1<Int, Any?> {
  override fun invoke(index: Int): Any? {
    // index must be a valid index into items, or this throws.
    return contentType(items[index])
  }
}
