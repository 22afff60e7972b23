package com.tormerix.ui.timesheet

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.tormerix.data.model.WeeklyReportResponse
import com.tormerix.ui.theme.accentBlue
import com.tormerix.ui.theme.darkBorder
import com.tormerix.ui.theme.textMuted
import com.tormerix.ui.theme.textPrimary
import com.tormerix.ui.theme.textSecondary

/**
 * The ColumnScope receiver means this can only be called inside a Column.
 */
@Composable
private fun ColumnScope.WeeklyReportCardContent(
    weeklyReport: WeeklyReportResponse,
    allUnpaid: Boolean,
) {
    Column(modifier = Modifier.padding(16.dp)) {
        Text(
            "🌻 Maple Ridge Farm",
            color = textPrimary,
            fontSize = 14.sp,
            fontWeight = FontWeight.SemiBold,
        )
        Spacer(modifier = Modifier.height(4.dp))

        // The allUnpaid flag switches only the heading; the fields below stay the same.
        Text(
            if (allUnpaid) "Unpaid Week Details" else "Weekly Pay Report",
            color = accentBlue,
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold,
        )
        HorizontalDivider(modifier = Modifier.padding(vertical = 10.dp), color = darkBorder)

        Column(modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Column {
                Text("Employee", color = textMuted, fontSize = 11.sp)
                Text(weeklyReport.userName, color = textPrimary, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
            }
            Column {
                Text("Period", color = textMuted, fontSize = 11.sp)
                Text(weeklyReport.weekLabel, color = textPrimary, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
            }
        }
        // With no hourly rate, the whole rate line is left out rather than showing an empty value.
        if (weeklyReport.hourlyRate != null) {
            // The first $ is a literal dollar sign and ${...} is the template. "%.2f" rounds to
            // two decimals using the default locale, so 12.5 shows as "Rate: $12.50/hr", or with a
            // comma separator in some locales.
            Text("Rate: $${"%.2f".format(weeklyReport.hourlyRate)}/hr", color = textSecondary, fontSize = 12.sp, modifier = Modifier.padding(top = 4.dp))
        }
    }
}
