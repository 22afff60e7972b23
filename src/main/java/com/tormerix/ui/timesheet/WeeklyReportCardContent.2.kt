package com.tormerix.ui.timesheet

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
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
import com.tormerix.ui.theme.DarkBorder
import com.tormerix.ui.theme.SuccessGreen
import com.tormerix.ui.theme.TextMuted
import com.tormerix.ui.theme.TextPrimary
import com.tormerix.ui.theme.TextSecondary

import java.text.SimpleDateFormat

/**
 * Renders one weekly report as a table of expenses followed by a totals row.
 */
internal class WeeklyReportCardContent(
    private val reportResponse: WeeklyReportResponse,
    private val dateFmt: SimpleDateFormat,
) {
    @Composable
    fun ColumnScope.WeeklyReportCardContent() {
        Column(
            modifier = Modifier.padding(12.dp),
        ) {
            // Header
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top,
            ) {
                // These four weights (1.2, 1.5, 0.8, 0.7) must match the ones on each expense row,
                // or the columns will not line up. Out of a total of 4.2, Date gets about 29% of
                // the width.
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
                    // Any failure here, including a null result caught by the !! or a throw from
                    // either formatter, falls through to the catch below, so one bad date never
                    // stops the rest of the list from rendering.
                    val d = utcFmt.parse(exp.expenseDate)!!
                    dateFmt.format(d)
                } catch (_: Exception) {
                    ""
                }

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
                    // The amount is always shown with two decimals, for example 12.5 becomes
                    // "$12.50". "%.2f" follows the default locale, so the decimal mark can be a
                    // comma.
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
                // This row has no weights, so SpaceBetween pins the label to the left and the
                // amount to the right. When expenses is empty, only the header, the two dividers
                // and this row appear.
                Text(
                    text = "Total Reimbursements",
                    color = TextPrimary,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Bold,
                )
                // The amount comes from totalReimbursements as given. It is not recomputed from
                // the rows above, so the two can differ.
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
