/*
 * Unit tests for payReportHtml, which renders either a weekly report or an unpaid report as HTML
 * text. week() builds one report whose time entry and expense contain HTML-special characters. The
 * assertions check escaping, dollar formatting, and the "Rate needed" wording used when no hourly
 * rate is set.
 */
package com.tormerix.ui.timesheet

import com.tormerix.data.model.ReportExpense
import com.tormerix.data.model.ReportTimeEntry
import com.tormerix.data.model.UnpaidReportResponse
import com.tormerix.data.model.WeeklyReportResponse
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class PayReportHtmlTest {
    /**
     * Zero hours or zero expense gives an empty list. Pay is rate times hours, or null when there
     * is no rate, e.g. 20.0 × 8.5 = 170.0.
     */
    private fun week(label: String, rate: Double?, hours: Double, expense: Double, name: String = "Hank") = WeeklyReportResponse(
        name, rate, label, "2024-03-04", "2024-02-26", "2024-03-11", false,
        if (hours > 0) listOf(ReportTimeEntry("t", "2024-03-04T07:00:00.000Z", "2024-03-04T15:30:00.000Z", "Fix <gate> & \"latch\"", hours)) else emptyList(),
        if (expense > 0) listOf(ReportExpense("x", "Wire <b>", "Tools & parts", expense, "2024-03-05T00:00:00.000Z", "APPROVED")) else emptyList(),
        hours, rate?.let { it * hours }, expense)

    /**
     * Each fragment must appear in the string, and the fragment itself is the failure message.
     */
    private fun String.has(vararg parts: String) = parts.forEach { assertTrue(it, contains(it)) }

    @Test
    fun weeklyReportEscapesUserTextAndNeedsARateForHours() {
        // 8.5 h at $20 gives $170.00, plus the $12.50 expense for $182.50. The escapes expected
        // are < to &lt;, > to &gt;, & to &amp;, ' to &#39; and " to &quot;.
        payReportHtml(week("Mar 4 – Mar 10, 2024", 20.0, 8.5, 12.5, "<Ann & 'Bo'>"), null).run {
            has("Employee: &lt;Ann &amp; &#39;Bo&#39;&gt;", "Notes: Fix &lt;gate&gt; &amp; &quot;latch&quot;", "Wire &lt;b&gt;", "Tools &amp; parts",
                "Hourly rate: $20.00/hr", "Pay: $170.00", "Total Owed: $182.50")
            // No raw tag from user text may reach the HTML.
            assertFalse(contains("<b>") || contains("<Ann"))
        }
        // Hours without a rate cannot be priced, so every money line reads "Rate needed".
        payReportHtml(week("W", null, 8.5, 12.5), null).has("Hourly rate: Rate needed", "Pay: Rate needed", "Total Owed: Rate needed")
        // With no hours, no rate is needed, and the total is just the $40.00 expense.
        payReportHtml(week("W", null, 0.0, 40.0), null).has("Total Owed: $40.00")
    }

    @Test
    fun unpaidReportTotalsEveryWeek() {
        val weeks = listOf(week("Week A", 10.0, 8.0, 5.0), week("Week B", 10.0, 2.0, 0.0))
        payReportHtml(null, UnpaidReportResponse("Hank", "hand@x", 10.0, "UTC", "2024-03-12T09:30:00.000Z", weeks, 10.0, 100.0, 5.0, 105.0)).run {
            // Week A is 8 h × $10 = $80 plus $5, giving $85. Week B is 2 h × $10 = $20. The All
            // Weeks row repeats the response totals of 10 h, $100, $5 and $105. The 09:30Z
            // timestamp is shown in UTC as 9:30 AM.
            has("Unpaid Pay Report", "2 unpaid weeks", "<td>Week A</td><td>8.00</td><td>$80.00</td><td>$5.00</td><td>$85.00</td>",
                "<td>All Weeks</td><td>10.00</td><td>$100.00</td><td>$5.00</td><td>$105.00</td>", "Total Due: $105.00",
                "Week Total Due: $85.00", "Week Total Due: $20.00", "Generated Tue, Mar 12, 2024 9:30 AM (UTC)")
            assertFalse(contains("Wages cannot"))
        }
        val noRate = listOf(week("Week A", null, 8.0, 5.0))
        // With a null rate and null totals, the report shows "Rate needed" and a notice that still
        // names the $5.00 of approved expenses.
        payReportHtml(null, UnpaidReportResponse("Hank", "hand@x", null, "UTC", "2024-03-12T09:30:00.000Z", noRate, 8.0, null, 5.0, null))
            .has("Total Due: Rate needed", "Week Total Due: Rate needed", "Wages cannot be calculated until an admin sets an hourly rate. Approved expenses: $5.00.")
        // No weeks gives "Nothing due".
        payReportHtml(null, UnpaidReportResponse("Hank", "hand@x", 10.0, "UTC", "2024-03-12T09:30:00.000Z", emptyList(), 0.0, 0.0, 0.0, 0.0))
            .has("Nothing due")
    }

    /**
     * Passing neither report must throw IllegalArgumentException.
     */
    @Test(expected = IllegalArgumentException::class)
    fun needsAReport() {
        payReportHtml(null, null)
    }
}
