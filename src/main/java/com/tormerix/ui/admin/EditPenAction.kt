/*
 * A no-argument callback that selects its pen for editing by storing it in shared state.
 */
package com.tormerix.ui.admin

import androidx.compose.runtime.MutableState

import com.tormerix.data.model.PenData

internal class EditPenAction(
    private val pen: PenData,
    private val editingPen: MutableState<PenData?>
) : Function0<Unit> {
    override fun invoke() { editingPen.value = pen }
}
