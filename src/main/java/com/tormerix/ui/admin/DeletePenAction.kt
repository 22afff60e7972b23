/*
 * A no-argument callback that asks the view model to delete one pen by id.
 */
package com.tormerix.ui.admin

import com.tormerix.data.model.PenData

internal class DeletePenAction(
    private val vm: AdminViewModel,
    private val pen: PenData
) : Function0<Unit> {
    override fun invoke() { vm.deletePen(pen.id) }
}
