/*
 * Builds the three card bodies of a weekly pay report for one WeeklyReportResponse. The first is a
 * header with employee, period and an optional hourly rate, the second an expense table, and the
 * third a block of pay totals. The three entry functions at the end each wrap one body in
 * ReportCard and pass the same response through. The unpaid flag changes the titles and can
 * replace the total with "Rate needed". totalsItem works out the grand total before
 * WeekTotalsContent renders it.
 */
package com.tormerix.ui.timesheet

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.tormerix.data.model.WeeklyReportResponse
import com.tormerix.ui.theme.AccentBlue
import com.tormerix.ui.theme.DarkBorder
import com.tormerix.ui.theme.SuccessGreen
import com.tormerix.ui.theme.TextMuted
import com.tormerix.ui.theme.TextPrimary
import com.tormerix.ui.theme.TextSecondary
import java.text.SimpleDateFormat

/**
 * Header card body: a fixed farm line, then a title picked by allUnpaid, then the Employee and
 * Period pairs, then a rate line only when the report carries an hourly rate.
 */
@Composable
private fun ColumnScope.WeekDetailsContent(
    weeklyReport: WeeklyReportResponse,
    allUnpaid: Boolean,
) {
    Column(modifier = Modifier.padding(16.dp)) {
        Text(
            "🌻 Maple Ridge Farm",
            color = TextPrimary,
            fontSize = 14.sp,
            fontWeight = FontWeight.SemiBold,
        )
        Spacer(modifier = Modifier.height(4.dp))

        // "Unpaid Week Details" when the card is built for unpaid weeks, otherwise "Weekly Pay
        // Report"; the flag comes from weekItem's showUnpaid.
        Text(
            if (allUnpaid) "Unpaid Week Details" else "Weekly Pay Report",
            color = AccentBlue,
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold,
        )
        HorizontalDivider(modifier = Modifier.padding(vertical = 10.dp), color = DarkBorder)

        // Each label/value pair is its own Column, so the 8.dp spacing falls between the pairs and
        // not between a label and its value.
        Column(modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Column {
                Text("Employee", color = TextMuted, fontSize = 11.sp)
                Text(weeklyReport.userName, color = TextPrimary, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
            }
            Column {
                Text("Period", color = TextMuted, fontSize = 11.sp)
                Text(weeklyReport.weekLabel, color = TextPrimary, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
            }
        }
        // A null rate hides the whole line. The first $ is literal because it is followed by
        // another $, so a rate of 18.5 renders as "Rate: $18.50/hr", with the separator of the
        // default locale.
        if (weeklyReport.hourlyRate != null) {
            Text("Rate: $${"%.2f".format(weeklyReport.hourlyRate)}/hr", color = TextSecondary, fontSize = 12.sp, modifier = Modifier.padding(top = 4.dp))
        }
    }
}

/**
 * Renders the expense list as a four-column table with a totals row. Content is a ColumnScope
 * extension, so callers reach it through with(instance) inside a ColumnScope receiver, as
 * expensesItem does.
 */
internal class ExpensesTableContent(
    private val reportResponse: WeeklyReportResponse,
    private val dateFmt: SimpleDateFormat,
) {
    @Composable
    fun ColumnScope.Content() {
        Column(
            modifier = Modifier.padding(12.dp),
        ) {
            // Header
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top,
            ) {
                // Header weights 1.2, 1.5, 0.8 and 0.7 match the row weights below so the columns
                // line up. Out of a total of 4.2, Date gets 1.2/4.2, about 29% of the row width.
                Text(
                    text = "Date",
                    color = TextMuted,
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.weight(1.2f),
                )
                Text(
                    text = "Description",
                    color = TextMuted,
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.weight(1.5f),
                )
                Text(
                    text = "Cat",
                    color = TextMuted,
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.weight(0.8f),
                )
                // Right-aligned to sit over the right-aligned amounts in each row.
                Text(
                    text = "Amt",
                    color = TextMuted,
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.weight(0.7f),
                    textAlign = TextAlign.End,
                )
            }

            HorizontalDivider(
                modifier = Modifier.padding(vertical = 6.dp),
                color = DarkBorder,
            )

            // Expense rows
            reportResponse.expenses.forEach { exp ->
                // Unparseable dates are shown as an empty cell
                val dateStr = try {
                    // A failed parse or a null hitting !! throws into the catch below, so that row
                    // shows an empty date cell. A parsed date is then re-rendered with the
                    // caller's dateFmt pattern and its time zone.
                    val d = utcFmt.parse(exp.expenseDate)!!
                    dateFmt.format(d)
                } catch (_: Exception) {
                    ""
                }

                // Same weights as the header row; long descriptions wrap inside their weighted
                // cell and the row grows in height.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 4.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Top,
                ) {
                    Text(
                        text = dateStr,
                        color = TextPrimary,
                        fontSize = 12.sp,
                        modifier = Modifier.weight(1.2f),
                    )
                    Text(
                        text = exp.description,
                        color = TextSecondary,
                        fontSize = 12.sp,
                        modifier = Modifier.weight(1.5f),
                    )
                    Text(
                        text = exp.category,
                        color = TextMuted,
                        fontSize = 11.sp,
                        modifier = Modifier.weight(0.8f),
                    )
                    // The dollar sign is escaped and the amount is formatted to two places, so
                    // 12.5 shows as "$12.50".
                    Text(
                        text = "\$${"%.2f".format(exp.amount)}",
                        color = SuccessGreen,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Bold,
                        modifier = Modifier.weight(0.7f),
                        textAlign = TextAlign.End,
                    )
                }
            }

            // Separates the expense rows from the totals row; with no expenses the two dividers
            // sit directly after each other.
            HorizontalDivider(
                modifier = Modifier.padding(vertical = 6.dp),
                color = DarkBorder,
            )

            // Totals
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top,
            ) {
                Text(
                    text = "Total Reimbursements",
                    color = TextPrimary,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Bold,
                )
                // Shows the response's totalReimbursements field as given; it is not summed from
                // the rows above, so the two can differ if the data disagrees.
                Text(
                    text = "\$${"%.2f".format(reportResponse.totalReimbursements)}",
                    color = SuccessGreen,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Bold,
                )
            }
        }
    }
}

/**
 * Totals card body. The Pay and Reimbursements rows appear only when they have values, and the
 * Total row always appears, showing either the grandTotal passed in or "Rate needed".
 */
@Composable
private fun ColumnScope.WeekTotalsContent(
    response: WeeklyReportResponse,
    allUnpaid: Boolean,
    grandTotal: Double,
) {
    Column(modifier = Modifier.padding(16.dp)) {
        // Unpaid views read "Week Total Due", and other views show the money-bag title.
        Text(
            if (allUnpaid) "Week Total Due" else "\uD83D\uDCB0 Total Owed",
            fontWeight = FontWeight.Bold,
            fontSize = 14.sp,
            color = TextPrimary,
            modifier = Modifier.padding(bottom = 8.dp),
        )
        // No Pay row when grossPay is null, for example when no rate is known.
        if (response.grossPay != null) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top,
            ) {
                Text("Pay", color = TextSecondary, fontSize = 13.sp)
                Text("$${"%.2f".format(response.grossPay)}", color = TextPrimary, fontSize = 13.sp)
            }
        }
        // Zero or negative reimbursements hide this row, but the amount still feeds grandTotal in
        // totalsItem.
        if (response.totalReimbursements > 0) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top,
            ) {
                Text("Reimbursements", color = TextSecondary, fontSize = 13.sp)
                Text("$${"%.2f".format(response.totalReimbursements)}", color = TextPrimary, fontSize = 13.sp)
            }
        }
        // The divider uses SuccessGreen at 30% alpha to tie it to the green Total row.
        HorizontalDivider(modifier = Modifier.padding(vertical = 8.dp), color = SuccessGreen.copy(alpha = 0.3f))
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top,
        ) {
            Text("Total", color = SuccessGreen, fontWeight = FontWeight.Bold, fontSize = 16.sp)
            // "Rate needed" appears only when the view is unpaid, there is no gross pay and time
            // was logged. A paid view with null gross pay still shows a total made of
            // reimbursements only.
            Text(
                // Unpaid weeks with logged time but no pay rate cannot be totalled yet
                if (allUnpaid && response.grossPay == null && response.timeEntries.isNotEmpty()) {
                    "Rate needed"
                } else {
                    // reportMoney formats the total; with grossPay 400.0 and reimbursements 25.5
                    // it receives 425.5.
                    reportMoney(grandTotal)
                },
                color = SuccessGreen,
                fontWeight = FontWeight.Bold,
                fontSize = 16.sp,
            )
        }
    }
}

/**
 * showUnpaid becomes allUnpaid and picks the header title.
 */
@Composable
internal fun weekItem(week: WeeklyReportResponse, showUnpaid: Boolean) = ReportCard { WeekDetailsContent(week, showUnpaid) }

/**
 * A new ExpensesTableContent is made on each composition, and with() puts its Content extension in
 * scope on the card's ColumnScope.
 */
@Composable
internal fun expensesItem(week: WeeklyReportResponse, dateFmt: SimpleDateFormat) =
    ReportCard { with(ExpensesTableContent(week, dateFmt)) { Content() } }

/**
 * A null grossPay counts as 0.0, so grossPay 400.0 plus reimbursements 25.5 gives 425.5, and a
 * null grossPay with 25.5 gives 25.5.
 */
@Composable
internal fun totalsItem(week: WeeklyReportResponse, showUnpaid: Boolean) =
    ReportCard { WeekTotalsContent(week, showUnpaid, (week.grossPay ?: 0.0) + week.totalReimbursements) }
