/*
 * Renders one user's row in the weekly admin timesheet list. The left side shows the name and
 * optional hourly rate, pill badges for paid and unpaid entry counts, and an optional week total.
 * The right side shows a status pill, and a row of action buttons sits underneath. Every figure
 * arrives precomputed from the caller, so this composable only chooses which pieces to show and
 * holds no state of its own. Button clicks go to markPaidClick, unmarkPaidClick and
 * viewReportClick, which receive the view model, the row data and the shared timesheet state.
 */
package com.tormerix.ui.admin

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.tormerix.data.model.AdminTimesheetResponse
import com.tormerix.data.model.UserHoursData
import com.tormerix.ui.theme.AccentGlow
import com.tormerix.ui.theme.SuccessBg
import com.tormerix.ui.theme.SuccessGreen
import com.tormerix.ui.theme.TextMuted
import com.tormerix.ui.theme.TextPrimary
import com.tormerix.ui.theme.WarningBg

@Composable
internal fun ColumnScope.TimesheetRowContent(
    allPaid: Boolean,
    totalPay: Double?,
    data: UserHoursData,
    unpaidHours: Double,
    unpaidPay: Double?,
    vm: AdminViewModel,
    dataState: State<AdminTimesheetResponse?>,
    onViewReport: (userId: String, name: String) -> Unit
) {
    Column(modifier = Modifier.padding(14.dp)) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Weight 1f gives this column whatever width the status pill leaves free, so a long
            // name takes space from this side rather than pushing the pill out of the row.
            Column(modifier = Modifier.weight(1f)) {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        data.name,
                        color = TextPrimary,
                        fontWeight = FontWeight.SemiBold
                    )
                    // The rate is put into the string as it stands, without the two-decimal
                    // formatting used for the week total below, so it keeps the value's default
                    // text form.
                    if (data.hourlyRate != null) {
                        Text(
                            "\$${data.hourlyRate}/hr",
                            color = TextMuted,
                            fontSize = 11.sp
                        )
                    }
                }
                Row(
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                    verticalAlignment = Alignment.Top,
                    modifier = Modifier.padding(top = 2.dp)
                ) {
                    // The badges show only for positive counts, so a user with no paid and no
                    // unpaid entries gets an empty badge row.
                    if (data.paidCount > 0) {
                        Surface(
                            shape = RoundedCornerShape(10.dp),
                            color = SuccessBg
                        ) {
                            PaidCountLabel(data)
                        }
                    }
                    if (data.unpaidCount > 0) {
                        Surface(
                            shape = RoundedCornerShape(10.dp),
                            color = WarningBg
                        ) {
                            // The unpaid badge takes the caller's precomputed unpaidHours and
                            // unpaidPay rather than reading them from data.
                            UnpaidCountLabel(unpaidHours, unpaidPay)
                        }
                    }
                }
                // A null totalPay hides the line entirely. Otherwise "%.2f" rounds to two places,
                // so 1234.5 shows as "Week total: $1234.50". String.format uses the default
                // locale, so the decimal separator follows the device's locale.
                if (totalPay != null) {
                    Text(
                        "Week total: \$${String.format("%.2f", totalPay)}",
                        modifier = Modifier.padding(top = 3.dp),
                        color = SuccessGreen,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                }
            }
            // The pill colour comes only from allPaid, while TimesheetStatusLabel gets both the
            // data and allPaid to build its text.
            Surface(
                shape = RoundedCornerShape(16.dp),
                color = if (allPaid) SuccessBg else AccentGlow
            ) {
                TimesheetStatusLabel(data, allPaid)
            }
        }
        Row(
            modifier = Modifier.padding(top = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.Top
        ) {
            // Mark-paid is offered whenever at least one entry is unpaid. This is independent of
            // the unmark button below, so at most one of the two buttons appears for a given row
            // when allPaid and unpaidCount agree.
            if (data.unpaidCount > 0) {
                TextButton(
                    onClick = {
                        markPaidClick(vm, data, dataState)
                    },
                    contentPadding = PaddingValues(horizontal = 8.dp, vertical = 0.dp)
                ) {
                    MarkPaidLabel()
                }
            }
            // The unmark-paid button depends on allPaid, not on paidCount. The mark-paid button
            // depends only on unpaidCount.
            if (allPaid) {
                TextButton(
                    onClick = {
                        unmarkPaidClick(vm, data, dataState)
                    },
                    contentPadding = PaddingValues(horizontal = 8.dp, vertical = 0.dp)
                ) {
                    UnmarkPaidLabel()
                }
            }
            // View-report is always shown, whatever the paid state. Its click handler also
            // receives dataState alongside the callback and the row data.
            TextButton(
                onClick = {
                    viewReportClick(onViewReport, data, dataState)
                },
                contentPadding = PaddingValues(horizontal = 8.dp, vertical = 0.dp)
            ) {
                ViewReportLabel()
            }
        }
    }
}
