/*
 * Packages deleting one category as a no-argument callback. A category with a null id is skipped.
 */
package com.tormerix.ui.admin

import com.tormerix.data.model.CategoryInfo

internal class DeleteCategoryAction(
    private val vm: AdminViewModel,
    private val cat: CategoryInfo,
) : Function0<Unit> {
    override operator fun invoke() {
        val id = this.cat.id
        if (id != null) {
            vm.deleteCategory(id)
        }
    }
}
