package com.tormerix

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast

class MainActivityTest : AppTest() {

    @Test
    fun startsToLoginThenSignsInToTheFourTabs() {
        waitForText("Sign in")
        assertFalse(shows("Feeding"))
        signIn()
        listOf("Feeding", "Tasks", "Time", "History").forEach { assertTrue(it, shows(it)) }
        assertFalse(shows("Admin"))
        openTab("History")
        waitForText("Feedings of the last 30 days")
    }

    @Test
    fun adminRoleAddsTheAdminTabAndIsKeptOnRestart() {
        signIn(ADMIN)
        waitForText("Admin")
        app.activityRule.scenario.recreate()
        waitForText("Ada Admin")
        assertFalse(shows("Sign in"))
        waitForText("Admin")
    }

    @Test
    fun emptyAndUnknownEmailsShowAnError() {
        waitForText("Sign in")
        app.onNodeWithText("Sign in").performClick()
        waitForText("Enter your e-mail address")
        app.onNode(hasSetTextAction()).performTextInput("stranger@example.com")
        app.onNodeWithText("Sign in").performClick()
        waitForText("This email is not allowed")
        assertFalse(runBlocking { app.activity.tokenManager.isLoggedIn() })
    }

    /** The admin's Time tab (no entries), then the next user's: their own seeded entries, loaded afresh. */
    private fun openTimeAsAdminThenAsTheFarmhandAfter(endSession: () -> Unit) {
        signIn(ADMIN)
        openTab("Time")
        waitForText("No time entries")
        endSession()
        signIn()
        openTab("Time")
        app.waitUntil(30_000) { app.onAllNodesWithContentDescription("Edit entry").fetchSemanticsNodes().isNotEmpty() }
        assertFalse(shows("Failed to load timesheet"))
    }

    @Test
    fun logoutClearsTheStoreAndTheNextSignInStartsAfresh() = openTimeAsAdminThenAsTheFarmhandAfter {
        app.onNodeWithContentDescription("Log out").performClick()
        waitForText("Sign in")
        assertNull(runBlocking { app.activity.tokenManager.userInfo.first() })
    }

    @Test
    fun aTokenTheServerNoLongerAcceptsSendsTheAppBackToLogin() = openTimeAsAdminThenAsTheFarmhandAfter {
        backend.after()
        backend.before() // a new server: the token it issued is gone
        app.onNodeWithContentDescription("Refresh").performClick()
        waitForText("Sign in")
        assertEquals("Session expired. Please sign in again.", ShadowToast.getTextOfLatestToast())
        assertFalse(runBlocking { app.activity.tokenManager.isLoggedIn() })
    }
}
