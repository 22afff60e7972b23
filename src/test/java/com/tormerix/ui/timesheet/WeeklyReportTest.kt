/*
 * A UI walk through the weekly pay report covering this week, stepping back a week and forward
 * again, the All Unpaid view, and export. Every check scrolls the report's scrollable container to
 * the node first, because the report is taller than the screen. Export is checked through the
 * chooser intent that Robolectric records, and the total in the exported HTML must match the total
 * on screen.
 */
package com.tormerix.ui.timesheet

import android.content.Intent
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import com.tormerix.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import androidx.compose.ui.test.hasText as textIs

class WeeklyReportTest : AppTest() {
    /**
     * performScrollToNode fails when no node matches, so see() also serves as a presence
     * assertion.
     */
    private fun scrollTo(matcher: SemanticsMatcher) = app.onNode(hasScrollToNodeAction()).performScrollToNode(matcher)

    private fun see(vararg texts: String) = texts.forEach { scrollTo(textIs(it)) }

    /**
     * A step button can be off-screen, so it is scrolled into view before the click.
     */
    private fun week(step: String) {
        scrollTo(hasContentDescription(step))
        app.onNodeWithContentDescription(step).performClick()
    }

    @Test
    fun weeklyAndUnpaidReportsShowTheWeeksAndExportTheirTotals() {
        signIn()
        openTab("Time")
        waitForText("Weekly report")
        app.onNodeWithText("Weekly report").performClick()
        waitForText("Weekly Pay Report")
        see("This week", "Hank Hand", "Total Hours", "No approved expenses this week", "💰 Total Owed")
        week("Previous week")
        // The "This week" label disappearing marks the previous week as loaded.
        app.waitUntil(30_000) { shows("Weekly Pay Report") && !shows("This week") }
        see("Notes: Fencing", "29.50", "Fence staples and wire", "$42.75", "$588.50")
        scrollTo(hasContentDescription("Next week"))
        app.onNodeWithContentDescription("Next week").assertIsEnabled()
        week("Next week")
        waitForText("This week")
        // Next week is disabled on the current week.
        app.onNodeWithContentDescription("Next week").assertIsNotEnabled()
        assertTrue(!shows("Fencing"))

        app.onNodeWithText("All Unpaid").performClick()
        waitForText("2 unpaid weeks")
        see("$588.50", "Unpaid Week Details", "Notes: Fencing", "Fence staples and wire", "Week Total Due")

        app.onNodeWithContentDescription("Export").performClick()
        // Robolectric records activities started from the application, and nextStartedActivity
        // returns the chooser.
        val chooser = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals("text/html", send.type)
        val html = send.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(html.contains("Unpaid Pay Report") && html.contains("Week Total Due: $588.50"))
        // The captured total, such as $588.50, must also be visible on screen.
        see("Total Owed", Regex("""Total Due: (\$[\d.]+)""").find(html)!!.groupValues[1])
    }
}
