package com.tormerix.ui.feeding

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.tormerix.AppTest
import org.junit.Assert.assertEquals
import org.junit.Test

class FeedingTest : AppTest() {

    private fun count(text: String) = app.onAllNodesWithText(text).fetchSemanticsNodes().size

    @Test
    fun feedingSlotsCompletesThemWithTheUsersName() {
        signIn()
        waitForText("Hen House")
        val open = count("0/2")
        val feedButtons = count("Feed")
        app.onAllNodesWithText("Feed")[0].performClick()
        waitForText("✓ Hank Hand")
        waitForText("1/2")
        assertEquals(open - 1, count("0/2"))
        // The pen's other slot, fed with notes through the dialog.
        app.onAllNodesWithContentDescription("Add notes")[0].performClick()
        app.onNode(hasSetTextAction()).performTextInput("Extra hay")
        app.onNodeWithText("Log Feed").performClick()
        waitForText("2/2")
        assertEquals(0, count("1/2"))
        assertEquals(feedButtons - 2, count("Feed"))
    }

    @Test
    fun aServerThatDoesNotAnswerShowsTheErrorAndRetryRecovers() {
        signIn()
        waitForText("0/2")
        backend.signal("STOP")
        app.onNodeWithContentDescription("Refresh").performClick()
        waitForText("Failed to load feeding schedule")
        backend.signal("CONT")
        app.onNodeWithText("Retry").performClick()
        waitForText("0/2")
        assertEquals(0, count("Failed to load feeding schedule"))
    }
}
