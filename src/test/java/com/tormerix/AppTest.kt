package com.tormerix

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.printToString
import androidx.test.ext.junit.runners.AndroidJUnit4
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Rule
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith

/** The stub backend (stubs/server.py) on the port of api_base_url, fresh from its seed. */
class StubBackend : ExternalResource() {
    private var process: Process? = null

    public override fun before() {
        process = ProcessBuilder("python3", System.getProperty("stubs.server"), "8080")
            .redirectError(ProcessBuilder.Redirect.INHERIT).start()
            .also { it.inputStream.bufferedReader().readLine() } // "listening on ...": it serves now
    }

    public override fun after() {
        process?.run { destroy(); waitFor() }
    }

    /** STOP freezes the server (calls then time out), CONT wakes it with its state intact. */
    fun signal(name: String) {
        ProcessBuilder("kill", "-$name", process!!.pid().toString()).start().waitFor()
    }
}

/**
 * The real app (TormeRixApp and MainActivity from the manifest) under Robolectric, against a fresh
 * stub backend for each test.
 */
@RunWith(AndroidJUnit4::class)
abstract class AppTest {
    @get:Rule(order = 0)
    val backend = StubBackend()

    @get:Rule(order = 1)
    val app = createAndroidComposeRule<MainActivity>()

    // DataStore lives as long as the test process, so each test leaves the store as it found it.
    @After
    fun clearSession() = runBlocking { app.activity.tokenManager.clear() }

    /** Waits for a node with the text; on a timeout the screen is printed. */
    fun waitForText(text: String, timeoutMs: Long = 30_000) = try {
        app.waitUntil(timeoutMs) { shows(text) }
    } catch (e: Throwable) {
        printTree()
        throw e
    }

    fun shows(text: String) = app.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()

    /** Signs in through the login screen and waits for the main UI's top bar (the user's name). */
    fun signIn(email: String = FARMHAND, name: String = if (email == ADMIN) "Ada Admin" else "Hank Hand") {
        waitForText("Sign in")
        app.onNode(hasSetTextAction()).performTextInput(email)
        app.onNodeWithText("Sign in").performClick()
        waitForText(name)
    }

    /** Opens a tab of the bottom bar. */
    fun openTab(label: String) {
        app.onNode(hasText(label) and isSelectable()).performClick()
    }

    fun printTree() = println(app.onAllNodes(isRoot()).printToString(Int.MAX_VALUE))

    companion object {
        const val FARMHAND = "hand@mapleridge.farm"
        const val ADMIN = "admin@mapleridge.farm"
    }
}
