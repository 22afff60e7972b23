/*
 * UI tests for the Time tab covering clocking in and out, a manual time entry, and an expense.
 * Each test opens the tab through openTime, fills dialogs with text replacement, and finds entries
 * with scrollTo, which retries until the list has the item. Hours are shown to two decimals, e.g.
 * 08:00 to 09:15 is 1.25 h. Editing and deleting go through the icons on the card that holds the
 * entry's text.
 */
package com.tormerix.ui.timesheet

import android.os.Looper
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasParent
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.tormerix.AppTest
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.time.Duration

class TimesheetTest : AppTest() {

    private fun openTime() { signIn(); openTab("Time"); waitForText("Clock in") }

    /**
     * Replacing the text, rather than appending, lets an edit overwrite a prefilled value.
     */
    private fun type(label: String, text: String) = app.onNodeWithText(label).performTextReplacement(text)

    private fun click(text: String) = app.onNodeWithText(text).performClick()

    // By its click action: on Robolectric's small screen a card's icons can sit under the bottom bar or a snack.
    private fun cardButton(description: String, text: String) = app.onNode(hasContentDescription(description) and
        hasParent(hasAnyDescendant(hasText(text, substring = true)))).performSemanticsAction(SemanticsActions.OnClick)

    /**
     * Any failed scroll is swallowed by runCatching and retried for up to 10 s, since the item may
     * not be listed yet.
     */
    private fun scrollTo(text: String) = app.waitUntil(10_000) {
        runCatching { app.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(text, substring = true)) }.isSuccess
    }

    @Test
    fun clockingInShowsTheRunningTimeAndClockingOutAddsTheEntry() {
        openTime()
        click("Clock in")
        waitForText("Clocked in at")
        assertTrue(shows("0:00:00"))
        // The test sleeps in real time and then advances the main looper by a second so the
        // running timer can tick past 0:00:00.
        Thread.sleep(1500)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // This expects a single-digit second such as 0:00:01.
        app.waitUntil { shows("0:00:0") && !shows("0:00:00") }
        click("Clock out")
        // The clock-out dialog's text field takes the notes.
        app.onNode(hasSetTextAction()).performTextInput("Fed the pigs")
        click("Confirm")
        waitForText("Not clocked in")
        scrollTo("Fed the pigs")
        // An entry lasting a few seconds rounds to 0.00 h.
        assertTrue(shows(" · 0.00 h"))
    }

    @Test
    fun aManualEntryNeedsItsTimesThenIsAddedEditedAndDeleted() {
        openTime()
        scrollTo("+ Manual entry")
        click("+ Manual entry")
        // Only clock-in is set, so Save must fail validation.
        type("Clock-in (HH:mm)", "08:00")
        click("Save")
        waitForText("Date, clock-in and clock-out are required")
        type("Clock-out (HH:mm)", "09:15")
        type("Notes (optional)", "Egg run")
        click("Save")
        waitForText("Entry added")
        scrollTo("Egg run")
        // 08:00 to 09:15 is 75 min, which is 1.25 h.
        assertTrue(shows(" · 1.25 h"))
        cardButton("Edit entry", "Egg run")
        // The edit form opens prefilled with the entry's clock-in time.
        assertTrue(shows("08:00"))
        type("Clock-out (HH:mm)", "09:45")
        click("Save")
        // 08:00 to 09:45 is 105 min, which is 1.75 h.
        waitForText(" · 1.75 h")
        cardButton("Delete entry", "Egg run")
        app.waitUntil { !shows("Egg run") }
    }

    @Test
    fun anExpenseNeedsANumberThenIsSubmittedEditedAndDeleted() {
        openTime()
        scrollTo("+ Expense")
        click("+ Expense")
        // A non-numeric amount must block Save.
        type("Amount", "twelve")
        type("Description", "Baler twine")
        type("Category", "Supplies")
        click("Save")
        waitForText("Amount must be a number")
        type("Amount", "12.5")
        click("Save")
        // 12.5 is shown as $12.50 ahead of the description.
        waitForText("$12.50 · Baler twine")
        cardButton("Edit expense", "Baler twine")
        type("Amount", "15")
        click("Save")
        waitForText("$15.00 · Baler twine")
        // Editing updates the existing card instead of adding another one.
        assertFalse(shows("$12.50"))
        cardButton("Delete expense", "Baler twine")
        app.waitUntil { !shows("Baler twine") }
    }
}
