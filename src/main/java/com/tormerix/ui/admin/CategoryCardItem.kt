/*
 * Wraps the category form in a rounded dark card for use as an item in a lazy list, passing the
 * shared form state through unchanged.
 */
package com.tormerix.ui.admin

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.tormerix.ui.theme.DarkCard

internal class CategoryCardItem(
    private val vm: AdminViewModel,
    private val name: MutableState<String>,
    private val color: MutableState<String>,
    private val showCreate: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(16.dp),
            colors = CardDefaults.cardColors(containerColor = DarkCard),
        ) {
            // A new content object is built on each recomposition, but the form text survives
            // because it lives in the caller's MutableState.
            CategoryCardContent(vm, name, color, showCreate)(this)
        }
    }
}
