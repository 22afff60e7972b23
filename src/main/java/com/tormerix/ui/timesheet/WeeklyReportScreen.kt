/*
 * Shows a pay report screen that toggles between a weekly report and an unpaid report. It reads
 * report, unpaid report, loading and error state from the view model and reloads whenever the
 * user, week or unpaid toggle changes. A header with back and export buttons is always drawn.
 * Below it the screen shows one of three things: a spinner, an error card with retry, or a lazy
 * list of sections for each week. Dates and times use the timezone sent with the unpaid report, or
 * the device timezone when there is none.
 */
package com.tormerix.ui.timesheet

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.tormerix.ui.theme.AccentBlue
import com.tormerix.ui.theme.DangerBg
import com.tormerix.ui.theme.DangerRed
import com.tormerix.ui.theme.DarkBackground
import com.tormerix.ui.theme.TextPrimary
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * A top-level formatter that parses generatedAt timestamps. Because 'Z' is a quoted literal and
 * not an offset pattern, the zone must be set to UTC explicitly, or the text would be read in the
 * device zone.
 */
internal val utcFmt = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).apply {
    timeZone = TimeZone.getTimeZone("UTC")
}

/**
 * initialUser and initialWeek are passed to every load. initialUnpaid only seeds the toggle.
 */
@Composable
fun WeeklyReportScreen(
    onBack: () -> Unit,
    snackbarHostState: SnackbarHostState,
    initialUser: String? = null,
    initialWeek: String? = null,
    initialUnpaid: Boolean = false,
    viewModel: WeeklyReportViewModel = hiltViewModel()
) {
    val data by viewModel.report.collectAsState()
    val isLoading by viewModel.isLoading.collectAsState()
    val error by viewModel.error.collectAsState()
    val unpaidData by viewModel.unpaidReport.collectAsState()
    // remember has no key, so initialUnpaid is read on first composition only. A later change to
    // that argument does not reset a toggle the user has already flipped.
    var showUnpaid by remember { mutableStateOf(initialUnpaid) }
    // Stays true from the export click until exportPayReport runs its completion callback, and the
    // export button is disabled meanwhile.
    var isExporting by remember { mutableStateOf(false) }
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Render in the timezone the backend returned with the unpaid report.
    // Fall back to the device's system timezone if it is missing.
    val displayTz = unpaidData?.tz ?: TimeZone.getDefault().id
    // Both formatters use displayTz.
    val dateFmt = remember(displayTz) {
        SimpleDateFormat("EEE, MMM d, yyyy", Locale.getDefault()).apply {
            timeZone = TimeZone.getTimeZone(displayTz)
        }
    }
    val timeFmt12 = remember(displayTz) {
        SimpleDateFormat("h:mm a", Locale.getDefault()).apply {
            timeZone = TimeZone.getTimeZone(displayTz)
        }
    }
    // Falls back to the current time when there is no unpaid report or no generatedAt. Because it
    // is not remembered, the fallback is re-evaluated on each recomposition.
    val generatedAt = unpaidData?.generatedAt?.let { utcFmt.parse(it) } ?: Date()

    // When any key changes, the running effect is cancelled and restarted. Flipping showUnpaid
    // therefore triggers a new load with the new flag. Note the argument order is week, then user.
    LaunchedEffect(initialUser, initialWeek, showUnpaid) {
        viewModel.load(initialWeek, initialUser, showUnpaid)
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(DarkBackground)
    ) {
        // Header
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 12.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            IconButton(onClick = onBack) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back", tint = TextPrimary)
            }
            Text(
                if (showUnpaid) "Unpaid Report" else "Weekly Report",
                color = TextPrimary, fontSize = 18.sp, fontWeight = FontWeight.Bold
            )
            // The catch only covers exceptions thrown synchronously by exportPayReport. Failures
            // reported later must still reach the callback, or the button stays disabled.
            // showSnackbar suspends, so it runs in the remembered scope.
            IconButton(
                onClick = {
                    isExporting = true
                    try {
                        exportPayReport(context, data, unpaidData) { isExporting = false }
                    } catch (e: Exception) {
                        isExporting = false
                        scope.launch { snackbarHostState.showSnackbar("Export failed: ${e.message}") }
                    }
                },
                enabled = !isLoading && error == null && (data != null || unpaidData != null) && !isExporting
            ) {
                Icon(Icons.Default.Share, "Export", tint = TextPrimary)
            }
        }

        // Column's content lambda is inline, so this return leaves WeeklyReportScreen itself. The
        // header already emitted stays on screen above the spinner.
        if (isLoading) {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator(color = AccentBlue)
            }
            return
        }

        if (error != null) {
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp),
                shape = RoundedCornerShape(12.dp),
                colors = CardDefaults.cardColors(containerColor = DangerBg)
            ) {
                Column(Modifier.padding(16.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(error!!, color = DangerRed, fontSize = 14.sp)
                    Spacer(Modifier.height(8.dp))
                    Button(
                        onClick = { viewModel.load() },
                        colors = ButtonDefaults.buttonColors(containerColor = DangerRed)
                    ) { Text("Retry") }
                }
            }
            return
        }

        // Local copies let the null checks below smart-cast values that come from delegated state.
        val report = data
        val unpaid = unpaidData
        // With an unpaid report, every week inside it is listed. Otherwise the list holds the
        // single weekly report, or is empty when that is null.
        val weekReports = unpaid?.weeks ?: listOfNotNull(report)
        // With neither report, only the header is shown.
        if (unpaid == null && report == null) return

        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(start = 16.dp, top = 0.dp, end = 16.dp, bottom = 100.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // The callback writes showUnpaid, which re-keys the LaunchedEffect and reloads.
            item { controlsItem(viewModel, showUnpaid) { showUnpaid = it } }

            // In unpaid mode, an overall summary and one summary row per week come before the
            // detailed week sections.
            if (unpaid != null) {
                item { summaryItem(unpaid) }
                items(unpaid.weeks) { week -> weekSummaryItem(week) }
            }

            for (weekData in weekReports) {
                // The per-week report header is shown only in weekly mode.
                if (!showUnpaid) {
                    item { reportHeaderItem(viewModel, weekData) }
                }
                item { weekItem(weekData, showUnpaid) }

                item { Spacer(Modifier.height(8.dp)) }
                // An empty placeholder replaces the time entries table and its footer when the
                // week has no entries. Expenses below follow the same pattern.
                if (weekData.timeEntries.isEmpty()) {
                    item { timeEntriesEmptyItem() }
                } else {
                    item { timeEntriesItem(weekData, dateFmt, timeFmt12) }
                    item { timeEntriesFooterItem(weekData) }
                }

                item { Spacer(Modifier.height(8.dp)) }
                if (weekData.expenses.isEmpty()) {
                    item { expensesEmptyItem() }
                } else {
                    item { expensesItem(weekData, dateFmt) }
                }

                // Example: grossPay null and totalReimbursements 0 means no totals card. Either a
                // known gross pay or a positive reimbursement shows it.
                if (weekData.grossPay != null || weekData.totalReimbursements > 0) {
                    item { totalsItem(weekData, showUnpaid) }
                }
            }

            // The footer receives the zone id and the date and time formatters, so the generation
            // time is rendered in the same zone as the entries.
            item { footerItem(dateFmt, generatedAt, timeFmt12, displayTz) }
        }
    }
}
