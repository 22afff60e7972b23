/*
 * Renders a full-width, rounded, accent-blue button for adding a new user. Tapping it sets the
 * shared showAdd flag to true. UserFormItem's callback sets that same flag back to false.
 */
package com.tormerix.ui.admin

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.tormerix.ui.theme.AccentBlue

internal class AddUserButtonItem(private val showAdd: MutableState<Boolean>) {
  @Composable
  operator fun invoke(scope: LazyItemScope) {
    // The click only flips the shared state and makes no view model call, so any composable
    // reading showAdd recomposes when it changes.
    Button(
        onClick = { showAdd.value = true },
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(10.dp),
        colors =
            ButtonDefaults.buttonColors(
                containerColor = AccentBlue,
            ),
    ) {
      Text("+  Nuevo usuario", fontWeight = FontWeight.Bold)
    }
  }
}
