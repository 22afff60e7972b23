/*
 * Checks through the UI that a feeding logged with notes appears above older feedings on the
 * History tab. The test adds notes to the first feeding, logs it, waits for the counter to go from
 * 0/2 to 1/2, and then compares on-screen positions.
 */
package com.tormerix.ui.history

import androidx.compose.ui.test.getBoundsInRoot
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.tormerix.AppTest
import org.junit.Assert.assertTrue
import org.junit.Test

class HistoryTest : AppTest() {

    @Test
    fun theLogShowsTheNewestFeedingFirstWithItsNotes() {
        signIn()
        waitForText("0/2")
        // Index 0 picks the first feeding's notes button, and that feeding is the one that gets
        // logged.
        app.onAllNodesWithContentDescription("Add notes")[0].performClick()
        app.onNode(hasSetTextAction()).performTextInput("Extra hay")
        app.onNodeWithText("Log Feed").performClick()
        waitForText("1/2")
        openTab("History")
        waitForText("Extra hay")
        // Yesterday's feedings from the seed follow today's.
        val notesTop = app.onNodeWithText("Extra hay").getBoundsInRoot().top
        val older = app.onAllNodesWithText("Pig Pen")
        // Checking for at least one match first makes the lookup of index 0 below meaningful.
        assertTrue(older.fetchSemanticsNodes().isNotEmpty())
        // A larger top coordinate means the node is lower on screen, so the older "Pig Pen" row
        // must sit below the new notes.
        assertTrue(older[0].getBoundsInRoot().top > notesTop)
    }
}
