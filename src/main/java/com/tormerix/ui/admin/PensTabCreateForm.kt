/*
 * Shows the pen form for creating a pen inside a lazy list item.
 */
package com.tormerix.ui.admin

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

internal class PensTabCreateForm(
    private val vm: AdminViewModel,
    private val showCreate: MutableState<Boolean>
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        // Finishing the form sets showCreate to false, which hides it; remember keeps one onDone
        // lambda across recompositions.
        PenForm(vm = vm, onDone = remember { { showCreate.value = false } })
    }
}
