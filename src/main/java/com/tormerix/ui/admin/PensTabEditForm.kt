/*
 * Shows the pen form prefilled with the pen held in editingPen, inside a lazy list item.
 */
package com.tormerix.ui.admin

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import com.tormerix.data.model.PenData

internal class PensTabEditForm(
    private val vm: AdminViewModel,
    private val editingPen: MutableState<PenData?>
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        // initialData is read on every recomposition, while the remembered onDone clears
        // editingPen to null, which ends the edit.
        PenForm(vm = vm, initialData = editingPen.value, onDone = remember { { editingPen.value = null } })
    }
}
