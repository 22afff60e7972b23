/*
 * Builds one self-contained HTML page as a pay report, either for a single week or for all unpaid
 * weeks. payReportHtml picks the list of weeks and the time zone. It writes a header and, in
 * unpaid mode only, a summary table, then one section per week with time-entry and expense tables,
 * and ends with a generation footer. Helpers format dates and times in the chosen zone, hours with
 * two decimals, and money through reportMoney. total(w) supplies each week's due amount. Text from
 * the report data is HTML-escaped before insertion, while row() inserts its cells unchanged.
 */
package com.tormerix.ui.timesheet

import com.tormerix.data.model.UnpaidReportResponse
import com.tormerix.data.model.WeeklyReportResponse
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale

/** Formats an amount as dollars, or "Rate needed" when there is none. */
fun reportMoney(value: Double?) = value?.let { "$" + String.format(Locale.US, "%.2f", it) } ?: "Rate needed"

/**
 * "&" is replaced first so that the ampersands in entities added by the later replacements are not
 * escaped a second time.
 */
private fun escape(value: String) = value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;")

/**
 * Builds an HTML pay report for a single week, or for all unpaid weeks when [unpaid] is given.
 */
fun payReportHtml(weekly: WeeklyReportResponse?, unpaid: UnpaidReportResponse?): String {
    // Throws IllegalArgumentException when both reports are null; unpaid takes precedence when
    // both are given.
    require(weekly != null || unpaid != null)
    // Unpaid mode lists all of its weeks; otherwise the list holds just the one weekly report.
    val weeks = unpaid?.weeks ?: listOfNotNull(weekly)
    // Dates follow the unpaid report's time zone id, or the device zone in weekly mode. ZoneId.of
    // throws on an unknown id.
    val zone = unpaid?.tz?.let(ZoneId::of) ?: ZoneId.systemDefault()
    val datePattern = DateTimeFormatter.ofPattern("EEE, MMM d, yyyy", Locale.US).withZone(zone)
    val timePattern = DateTimeFormatter.ofPattern("h:mm a", Locale.US).withZone(zone)
    val html = StringBuilder()
    // The CSS starts each unpaid week on a new printed page (.week) and repeats table headers
    // across pages (thead).
    html.append("<!doctype html><html><head><meta charset=\"utf-8\"><title>TormeRix Pay Report</title>\n            <style>body{font-family:sans-serif;color:#17202a;font-size:11px;padding:16px}h1{font-size:22px}h2{font-size:17px}h3{font-size:13px}table{width:100%;border-collapse:collapse;margin:12px 0;table-layout:fixed}th,td{padding:7px;border-bottom:1px solid #ccc;text-align:left;overflow-wrap:anywhere;white-space:pre-wrap}th{background:#eee}tr{break-inside:avoid}thead{display:table-header-group}.week{break-before:page}.total{font-size:16px;font-weight:bold;border-top:2px solid #333;padding-top:10px}.muted{color:#555}</style></head><body>\n            <p>Maple Ridge Farm</p>")
    html.append("<h1>${if (unpaid != null) "Unpaid Pay Report" else "Weekly Pay Report"}</h1>")
    // In weekly mode, unpaid is null, so the require above guarantees weekly is non-null for the
    // !! here.
    html.append("<p>Employee: ${escape(unpaid?.userName ?: weekly!!.userName)}</p>")
    if (unpaid != null) {
        html.append("<p>${escape(unpaid.userEmail)} · ${weeks.size} unpaid weeks · All outstanding weeks</p>")
        html.append("<p>Completed unpaid hours and approved, unreimbursed expenses only. Includes the current week. Pay uses the current hourly rate. Dates: ${escape(unpaid.tz)}.</p>")
        if (weeks.isEmpty()) html.append("<p>Nothing due — no unpaid hours or approved expenses.</p>") else {
            html.append("<table><thead><tr><th>Week</th><th>Hours</th><th>Pay</th><th>Expenses</th><th>Total Due</th></tr></thead><tbody>")
            // Per-week Total Due comes from total(w), so it shows "Rate needed" when worked hours
            // have no rate.
            weeks.forEach { w -> html.append(row(escape(w.weekLabel), hours(w.totalHours), reportMoney(w.grossPay), reportMoney(w.totalReimbursements), reportMoney(total(w)))) }
            html.append(row("All Weeks", hours(unpaid.totalHours), reportMoney(unpaid.grossPay), reportMoney(unpaid.totalReimbursements), reportMoney(unpaid.totalOwed)))
            html.append("</tbody></table><p class='total'>Total Due: ${reportMoney(unpaid.totalOwed)}</p>")
            // A null overall total is read as a missing hourly rate, so only the approved expense
            // amount is stated.
            if (unpaid.totalOwed == null) html.append("<p>Wages cannot be calculated until an admin sets an hourly rate. Approved expenses: ${reportMoney(unpaid.totalReimbursements)}.</p>")
        }
    }
    // One detail section per week, in both modes; the page-break class is added only in unpaid
    // mode.
    weeks.forEach { w ->
        html.append("<section${if (unpaid != null) " class='week'" else ""}><h2>${escape(w.weekLabel)}</h2>")
        html.append("<p>Hourly rate: ${reportMoney(w.hourlyRate)}${if (w.hourlyRate != null) "/hr" else ""}</p><h3>Hours Worked</h3>")
        if (w.timeEntries.isEmpty()) html.append("<p>No time entries this week.</p>") else {
            html.append("<table><thead><tr><th>Date</th><th>Clock In</th><th>Clock Out</th><th>Hours</th></tr></thead><tbody>")
            // Each entry with non-blank notes gets an extra row spanning all four columns. Clock
            // Out shows both date and time.
            w.timeEntries.forEach { e -> html.append(row(dateText(datePattern, e.clockIn), timeText(timePattern, e.clockIn), "${dateText(datePattern, e.clockOut)} ${timeText(timePattern, e.clockOut)}", hours(e.hours))); if (!e.notes.isNullOrBlank()) html.append("<tr><td colspan='4'>Notes: ${escape(e.notes)}</td></tr>") }
            html.append("</tbody></table>")
        }
        html.append("<p>Total Hours: ${hours(w.totalHours)} · Pay: ${reportMoney(w.grossPay)}</p><h3>Expense Reimbursements</h3>")
        if (w.expenses.isEmpty()) html.append("<p>No approved expenses this week.</p>") else {
            html.append("<table><thead><tr><th>Date</th><th>Description</th><th>Category</th><th>Amount</th></tr></thead><tbody>")
            w.expenses.forEach { e -> html.append(row(dateText(datePattern, e.expenseDate), escape(e.description), escape(e.category), reportMoney(e.amount))) }
            html.append("</tbody></table>")
        }
        html.append("<p>Total Reimbursements: ${reportMoney(w.totalReimbursements)}</p>")
        html.append("<p class='total'>${if (unpaid != null) "Week Total Due" else "Total Owed"}: ${reportMoney(total(w))}</p></section>")
    }
    // A server-provided timestamp is used when present; Instant.now().toString() yields an ISO
    // instant that Instant.parse in dateText and timeText accepts.
    val gen = unpaid?.generatedAt ?: Instant.now().toString(); val genDate = dateText(datePattern, gen); val genTime = timeText(timePattern, gen)
    html.append("<p class='muted'>Generated $genDate $genTime (${escape(zone.id)}). Payment status as of generation.<br>Maple Ridge Farm — TormeRix</p></body></html>")
    return html.toString()
}

/**
 * Instant.parse needs an ISO-8601 instant string and throws DateTimeParseException otherwise,
 * which aborts the whole report.
 */
private fun dateText(pattern: DateTimeFormatter, iso: String) = escape(pattern.format(Instant.parse(iso)))
private fun timeText(pattern: DateTimeFormatter, iso: String) = escape(pattern.format(Instant.parse(iso)))
/**
 * For example, 7.5 becomes "7.50". Locale.US keeps a period as the decimal separator.
 */
private fun hours(value: Double) = String.format(Locale.US, "%.2f", value)
/**
 * Cells are inserted as given, so callers must escape any text that comes from the data.
 */
private fun row(vararg cells: String) = "<tr>" + cells.joinToString("") { "<td>$it</td>" } + "</tr>"

// No total while worked hours have no rate to price them.
internal fun total(w: WeeklyReportResponse) = if (w.grossPay == null && w.timeEntries.isNotEmpty()) null else (w.grossPay ?: 0.0) + w.totalReimbursements
