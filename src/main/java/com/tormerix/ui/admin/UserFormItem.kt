/*
 * Shows UserForm with the admin view model and a lambda that sets showAdd to false.
 * AddUserButtonItem sets that same flag to true.
 */
package com.tormerix.ui.admin

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class UserFormItem(
    private val vm: AdminViewModel,
    private val showAdd: MutableState<Boolean>,
) {
  @Composable
  operator fun invoke(scope: LazyItemScope) {
    UserForm(
        vm,
        { showAdd.value = false },
    )
  }
}
