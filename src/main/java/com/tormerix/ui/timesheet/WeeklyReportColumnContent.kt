/*
 * Renders a weekly report as a four-column table: a bold header, one row per time entry, an
 * optional notes line under each entry, and a footer with the report's total. Each entry's clockIn
 * and clockOut are parsed with utcFmt and then re-formatted with the caller's dateFmt and timeFmt,
 * so the shown date and time follow those two formatters.
 */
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
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.tormerix.data.model.WeeklyReportResponse
import com.tormerix.ui.theme.AccentBlue
import com.tormerix.ui.theme.DarkBorder
import com.tormerix.ui.theme.TextMuted
import com.tormerix.ui.theme.TextPrimary
import com.tormerix.ui.theme.TextSecondary

import java.text.SimpleDateFormat

@Composable
internal fun ColumnScope.WeeklyReportColumnContent(
    response: WeeklyReportResponse,
    dateFmt: SimpleDateFormat,
    timeFmt: SimpleDateFormat
) {
    Column(modifier = Modifier.padding(12.dp)) {
        // Header Row
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
            // The weights 1.5, 1, 1 and 0.7 must match the entry rows below so the columns line
            // up. Of the total weight of 4.2, Date gets about 36% of the width and Hours about
            // 17%.
            Text("Date", color = TextMuted, fontSize = 11.sp, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1.5f))
            Text("In", color = TextMuted, fontSize = 11.sp, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
            Text("Out", color = TextMuted, fontSize = 11.sp, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
            Text("Hours", color = TextMuted, fontSize = 11.sp, fontWeight = FontWeight.Bold, modifier = Modifier.weight(0.7f), textAlign = TextAlign.End)
        }
        HorizontalDivider(Modifier.padding(vertical = 6.dp), color = DarkBorder)

        response.timeEntries.forEach { entry ->
            val dateStr = try { utcFmt.parse(entry.clockIn)!!.let { dateFmt.format(it) } } catch (_: Exception) { "" }
            val inStr = try { utcFmt.parse(entry.clockIn)!!.let { timeFmt.format(it) } } catch (_: Exception) { "" }
            val outStr = try { utcFmt.parse(entry.clockOut)!!.let { timeFmt.format(it) } } catch (_: Exception) { "" }

            Row(modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp), horizontalArrangement = Arrangement.SpaceBetween) {
                Text(dateStr, color = TextPrimary, fontSize = 12.sp, modifier = Modifier.weight(1.5f))
                Text(inStr, color = TextSecondary, fontSize = 12.sp, modifier = Modifier.weight(1f))
                Text(outStr, color = TextSecondary, fontSize = 12.sp, modifier = Modifier.weight(1f))
                // Formats to two decimals in the default locale, so 7.5 hours shows as 7.50.
                Text(String.format("%.2f", entry.hours), color = TextPrimary, fontSize = 12.sp, fontWeight = FontWeight.Bold, modifier = Modifier.weight(0.7f), textAlign = TextAlign.End)
            }
            // Null, empty and whitespace-only notes add no line.
            if (!entry.notes.isNullOrBlank()) {
                Text("Notes: ${entry.notes}", color = TextSecondary, fontSize = 12.sp, modifier = Modifier.padding(bottom = 6.dp))
            }
        }
        
        HorizontalDivider(Modifier.padding(vertical = 6.dp), color = DarkBorder)
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
            Text("Total Hours", color = TextPrimary, fontSize = 13.sp, fontWeight = FontWeight.Bold)
            // Shows totalHours as the response gives it; it is not summed from the rows above.
            Text(String.format("%.2f", response.totalHours), color = AccentBlue, fontSize = 13.sp, fontWeight = FontWeight.Bold)
        }
    }
}
