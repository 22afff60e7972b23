/*
 * Renders the category creation form: name and color text fields plus a Create button, laid out in
 * a padded column. All three MutableState values belong to the caller, so typing writes straight
 * into state that the caller also reads, and a reset is visible there too. Pressing Create goes
 * through createCategory, which drops blank names and otherwise asks the view model to create the
 * category. It hands over resetForm as a callback that hides the form and restores the fields.
 */
package com.tormerix.ui.admin

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.tormerix.ui.theme.AccentBlue

internal class CategoryCardContent(
    private val vm: AdminViewModel,
    private val name: MutableState<String>,
    private val color: MutableState<String>,
    private val showCreate: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            OutlinedTextField(
                value = name.value,
                onValueChange = { name.value = it },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Name") },
                singleLine = true,
                colors = tfColors,
            )
            OutlinedTextField(
                value = color.value,
                onValueChange = { color.value = it },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Color") },
                singleLine = true,
                colors = tfColors,
            )
            Button(
                onClick = { createCategory(vm, name, color, showCreate) },
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(10.dp),
                colors = ButtonDefaults.buttonColors(containerColor = AccentBlue),
            ) {
                Text("Create")
            }
        }
    }

    // Resets the form once the category has been created.
    private fun resetForm(showCreate: MutableState<Boolean>, name: MutableState<String>, color: MutableState<String>) {
        // Name is cleared for the next entry, while color goes back to a fixed hex string rather
        // than to empty.
        showCreate.value = false
        name.value = ""
        color.value = "#58A6FF"
    }

    private fun createCategory(vm: AdminViewModel, name: MutableState<String>, color: MutableState<String>, showCreate: MutableState<Boolean>) {
        // isBlank rejects empty and whitespace-only names, such as "   ", without any message. The
        // form then stays open with its text untouched.
        if (!name.value.isBlank())
            // The reset is a callback, so the fields keep their text until the view model invokes
            // it.
            vm.createCategory(name.value, color.value) { resetForm(showCreate, name, color) }
    }
}
