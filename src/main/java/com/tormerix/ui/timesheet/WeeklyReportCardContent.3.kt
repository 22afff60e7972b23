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
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.tormerix.data.model.WeeklyReportResponse
import com.tormerix.ui.theme.successGreen
import com.tormerix.ui.theme.textPrimary
import com.tormerix.ui.theme.textSecondary

/**
 * Draws the totals card for one week. grandTotal is shown as passed in and is not recomputed from
 * the Pay and Reimbursements rows above it.
 */
@Composable
private fun ColumnScope.WeeklyReportCardContent(
    response: WeeklyReportResponse,
    allUnpaid: Boolean,
    grandTotal: Double,
) {
    Column(modifier = Modifier.padding(16.dp)) {
        Text(
            if (allUnpaid) "Week Total Due" else "\uD83D\uDCB0 Total Owed",
            fontWeight = FontWeight.Bold,
            fontSize = 14.sp,
            color = textPrimary,
            modifier = Modifier.padding(bottom = 8.dp),
        )
        // A null grossPay hides the Pay row, so a week without pay shows no zero line.
        if (response.grossPay != null) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top,
            ) {
                Text("Pay", color = textSecondary, fontSize = 13.sp)
                // "%.2f" rounds to two decimals in the default locale, so 12.5 shows as "$12.50",
                // and some locales use a comma separator.
                Text("$${"%.2f".format(response.grossPay)}", color = textPrimary, fontSize = 13.sp)
            }
        }
        // Only a positive amount gets a row; zero or negative reimbursements are left out.
        if (response.totalReimbursements > 0) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top,
            ) {
                Text("Reimbursements", color = textSecondary, fontSize = 13.sp)
                Text("$${"%.2f".format(response.totalReimbursements)}", color = textPrimary, fontSize = 13.sp)
            }
        }
        // The divider always appears, even when both rows above are hidden.
        HorizontalDivider(modifier = Modifier.padding(vertical = 8.dp), color = successGreen.copy(alpha = 0.3f))
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top,
        ) {
            Text("Total", color = successGreen, fontWeight = FontWeight.Bold, fontSize = 16.sp)
            Text(
                // Unpaid weeks with logged time but no pay rate cannot be totalled yet
                if (allUnpaid && response.grossPay == null && response.timeEntries.isNotEmpty()) {
                    "Rate needed"
                } else {
                    grandTotal.reportMoney()
                },
                color = successGreen,
                fontWeight = FontWeight.Bold,
                fontSize = 16.sp,
            )
        }
    }
}
