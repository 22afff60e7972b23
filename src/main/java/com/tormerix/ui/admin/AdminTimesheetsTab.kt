package com.tormerix.ui.admin

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.tormerix.data.model.AdminTimesheetResponse
import com.tormerix.data.model.UserHoursData
import com.tormerix.ui.feeding.EmptyState
import com.tormerix.ui.theme.AccentBlue
import com.tormerix.ui.theme.DangerRed
import com.tormerix.ui.theme.DarkCard
import com.tormerix.ui.theme.SuccessGreen
import com.tormerix.ui.theme.TextMuted
import com.tormerix.ui.theme.TextPrimary
import com.tormerix.ui.theme.TextSecondary
import com.tormerix.ui.theme.WarningYellow
import com.tormerix.ui.timesheet.utcFmt
import java.text.SimpleDateFormat
import java.util.Locale

@Composable
internal fun TimesheetsTab(vm: AdminViewModel, onOpenReport: (userId: String, week: String) -> Unit) {
    val dataState = vm.timesheets.collectAsState()
    val currentWeekState = remember { mutableStateOf<String?>(null) }
    val data = dataState.value
    LazyColumn(modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp, 0.dp, 16.dp, 100.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)) {
        item { with(TimesheetCardItem(dataState, vm, currentWeekState)) { invoke() } }
        items(data?.userHours.orEmpty()) { user ->
            val allPaid = user.entries > 0 && user.unpaidCount == 0
            val unpaidHours = user.totalHours - user.paidHours
            Card(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(16.dp),
                colors = CardDefaults.cardColors(containerColor = DarkCard)) {
                TimesheetRowContent(allPaid, user.hourlyRate?.times(user.totalHours), user, unpaidHours,
                    user.hourlyRate?.times(unpaidHours), vm, dataState, onOpenReport)
            }
        }
        if (data != null) {
            item { Text("Expenses", color = TextPrimary, fontSize = 16.sp, fontWeight = FontWeight.SemiBold) }
            if (data.expenses.isEmpty()) item { EmptyState("🧾", "No expenses", "Nothing submitted this week") }
        }
        items(data?.expenses.orEmpty()) { exp ->
            Card(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(16.dp),
                colors = CardDefaults.cardColors(containerColor = DarkCard)) {
                Column(modifier = Modifier.padding(14.dp)) {
                    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically) {
                        Text(exp.userName, color = TextPrimary, fontWeight = FontWeight.SemiBold)
                        Text("\$${"%.2f".format(exp.amount)}", color = SuccessGreen, fontWeight = FontWeight.SemiBold)
                    }
                    Text(exp.description, color = TextSecondary, fontSize = 13.sp)
                    val date = runCatching { SimpleDateFormat("MMM d", Locale.getDefault()).format(utcFmt.parse(exp.expenseDate)!!) }
                        .getOrDefault(exp.expenseDate)
                    Text("${exp.category} · $date · ${exp.status}", color = TextMuted, fontSize = 12.sp)
                    if (exp.status == "PENDING") {
                        Row {
                            TextButton(onClick = { vm.updateExpenseStatus(exp.id, "APPROVED") }) { Text("Approve", color = SuccessGreen) }
                            TextButton(onClick = { vm.updateExpenseStatus(exp.id, "REJECTED") }) { Text("Reject", color = DangerRed) }
                        }
                    }
                }
            }
        }
    }
}

private val labelPadding = Modifier.padding(horizontal = 8.dp, vertical = 3.dp)

@Composable
internal fun PaidCountLabel(data: UserHoursData) =
    Text("✓ ${data.paidCount} paid · ${"%.2f".format(data.paidHours)}h", labelPadding, color = SuccessGreen, fontSize = 11.sp)

@Composable
internal fun UnpaidCountLabel(unpaidHours: Double, unpaidPay: Double?) =
    Text("${"%.2f".format(unpaidHours)}h unpaid" + (unpaidPay?.let { " · \$${"%.2f".format(it)}" } ?: ""),
        labelPadding, color = WarningYellow, fontSize = 11.sp)

@Composable
internal fun TimesheetStatusLabel(data: UserHoursData, allPaid: Boolean) =
    Text("${if (allPaid) "Paid" else "Unpaid"} · ${"%.2f".format(data.totalHours)}h", labelPadding,
        color = if (allPaid) SuccessGreen else AccentBlue, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)

@Composable
internal fun MarkPaidLabel() = Text("Mark paid", color = SuccessGreen, fontSize = 12.sp)

@Composable
internal fun UnmarkPaidLabel() = Text("Unmark paid", color = WarningYellow, fontSize = 12.sp)

@Composable
internal fun ViewReportLabel() = Text("View report", color = AccentBlue, fontSize = 12.sp)

internal fun markPaidClick(vm: AdminViewModel, data: UserHoursData, dataState: State<AdminTimesheetResponse?>) {
    dataState.value?.weekStart?.let { vm.markPaid(data.id, it) }
}

internal fun unmarkPaidClick(vm: AdminViewModel, data: UserHoursData, dataState: State<AdminTimesheetResponse?>) {
    dataState.value?.weekStart?.let { vm.unmarkPaid(data.id, it) }
}

internal fun viewReportClick(
    onViewReport: (String, String) -> Unit, data: UserHoursData, dataState: State<AdminTimesheetResponse?>,
) {
    dataState.value?.weekStart?.let { onViewReport(data.id, it) }
}
