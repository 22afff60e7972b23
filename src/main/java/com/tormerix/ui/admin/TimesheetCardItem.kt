/*
 * A week navigation card for the admin timesheet list. It shows the loaded response's week range
 * between two chevron buttons that move the selected week by seven days. The selected week is held
 * in currentWeekState, where null means the current week. Each move writes that state and then
 * asks AdminViewModel to load timesheets for the same value, so the label and the request stay in
 * step.
 */
package com.tormerix.ui.admin

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronLeft
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.tormerix.data.model.AdminTimesheetResponse
import com.tormerix.ui.theme.DarkCard
import com.tormerix.ui.theme.TextMuted
import com.tormerix.ui.theme.TextPrimary

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/** Week navigation bar rendered as a LazyItem card. */
internal class TimesheetCardItem(
    private val dataState: State<AdminTimesheetResponse?>,
    private val vm: AdminViewModel,
    private val currentWeekState: MutableState<String?>,
) {
    /**
     * Declared as an extension on LazyItemScope so an instance can be invoked directly inside a
     * lazy list item block.
     */
    @Composable
    operator fun LazyItemScope.invoke() {
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape    = RoundedCornerShape(12.dp),
            colors   = CardDefaults.cardColors(containerColor = DarkCard),
        ) {
            Row(
                modifier            = Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 4.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment   = Alignment.CenterVertically,
            ) {
                // Remembered against dataState and vm, so the lambda reads dataState.value when
                // clicked rather than at composition. It does nothing while no response or
                // weekStart is loaded.
                val onPreviousWeek = remember(dataState, vm) {
                    {
                        dataState.value?.weekStart?.let { start ->
                            val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.US)
                            // weekStart must be in yyyy-MM-dd form, because the parse result is
                            // forced non-null with !!.
                            val cal = Calendar.getInstance().apply { time = sdf.parse(start)!! }
                            cal.add(Calendar.DAY_OF_YEAR, -7)
                            val prev = sdf.format(cal.time)
                            currentWeekState.value = prev
                            vm.loadTimesheets(prev)
                        }
                        // Makes the lambda return Unit, so its type matches onClick instead of
                        // whatever let yields.
                        Unit
                    }
                }
                IconButton(onClick = onPreviousWeek) {
                    Icon(Icons.Default.ChevronLeft, contentDescription = "Previous week", tint = TextPrimary)
                }
                Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
                    // While no response is loaded, the range shows "? – ?".
                    val ws = dataState.value?.weekStart ?: "?"
                    val we = dataState.value?.weekEnd ?: "?"
                    Text("$ws – $we", color = TextPrimary, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
                    // No explicit week selected means the current week is shown
                    if (currentWeekState.value == null) {
                        Text("This week", color = TextMuted, fontSize = 11.sp)
                    }
                }
                val onNextWeek = remember(dataState, vm) {
                    {
                        // On the current week (null) a click does nothing, matching the disabled
                        // button below.
                        if (currentWeekState.value != null) {
                            dataState.value?.weekStart?.let { start ->
                                val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.US)
                                val cal = Calendar.getInstance().apply { time = sdf.parse(start)!! }
                                cal.add(Calendar.DAY_OF_YEAR, 7)
                                val next = sdf.format(cal.time)
                                // Both values are zero-padded yyyy-MM-dd strings, so comparing
                                // them as text orders them the same way as comparing them as
                                // dates.
                                val today = sdf.format(Date())
                                // If the next week's start would fall after today, the selection
                                // returns to null instead of requesting a future week.
                                if (next > today) {
                                    currentWeekState.value = null
                                    vm.loadTimesheets(null)
                                } else {
                                    currentWeekState.value = next
                                    vm.loadTimesheets(next)
                                }
                            }
                        }
                        Unit
                    }
                }
                // The button is enabled only when an earlier week is selected. Its tint is dimmed
                // to match when it is disabled.
                IconButton(onClick = onNextWeek, enabled = currentWeekState.value != null) {
                    Icon(Icons.Default.ChevronRight, contentDescription = "Next week",
                        tint = if (currentWeekState.value != null) TextPrimary else TextMuted.copy(alpha = 0.3f))
                }
            }
        }
    }
}
