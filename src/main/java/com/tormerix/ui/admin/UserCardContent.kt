/*
 * Lays out one row of the admin user list. A weighted text column shows the display name and a
 * muted summary line. A small delete button beside it passes the user's id to
 * AdminViewModel.deleteUser.
 */
package com.tormerix.ui.admin

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.tormerix.data.model.AllowedEmailData
import com.tormerix.ui.theme.TextMuted
import com.tormerix.ui.theme.TextPrimary

internal class UserCardContent(private val vm: AdminViewModel, private val user: AllowedEmailData) {
  @Composable
  operator fun invoke(scope: ColumnScope) {
    Row(
        modifier = Modifier.padding(14.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
      // weight(1f) gives the text column all the width left after the fixed 32dp button, which
      // keeps the button at the row's end.
      Column(
          modifier = Modifier.weight(1f),
          verticalArrangement = Arrangement.Top,
          horizontalAlignment = Alignment.Start,
      ) {
        // Falls back to the email when name is null, so a user without a name is titled by their
        // address.
        Text(
            text = user.name ?: user.email,
            color = TextPrimary,
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium,
        )
        // The first $ is a literal dollar sign before the interpolated rate. A rate of 25 ends the
        // line with "$25/h", and a null rate ends it with "$?/h".
        Text(
            text = "${user.email} · ${user.role} · $${user.hourlyRate ?: "?"}/h",
            color = TextMuted,
            fontSize = 11.sp,
        )
      }
      // Deletion is requested straight from the tap, with no confirmation step in this row.
      IconButton(
          onClick = { vm.deleteUser(user.id) },
          modifier = Modifier.size(32.dp),
      ) {
        Icon(
            Icons.Default.Delete,
            contentDescription = "Eliminar",
            tint = TextMuted,
            modifier = Modifier.size(16.dp),
        )
      }
    }
  }
}
