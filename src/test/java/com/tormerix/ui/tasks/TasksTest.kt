/*
 * Drives the Tasks screen in two tests. The first fills in the task form, checks its validation,
 * edits the task, and moves it through Start and Complete. The second archives a seeded task
 * through the activity's view model and checks which seeded titles each filter lists. The helpers
 * scroll a field into view before acting on it, and shown() reports visible seeded titles in seed
 * order, not screen order.
 */
package com.tormerix.ui.tasks

import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.lifecycle.ViewModelProvider
import com.tormerix.AppTest
import org.junit.Assert.assertEquals
import org.junit.Test

class TasksTest : AppTest() {
    /**
     * The second test expects index 2 to be the only title under Done, and index 3 to be the task
     * it archives.
     */
    private val seeded = listOf("Mend north paddock fence", "Buy layer pellets", "Scrub water troughs",
        "Vet check for limping ewe")

    /**
     * This polls for up to 30 s until at least one node matches.
     */
    private fun waitFor(matcher: SemanticsMatcher) = app.waitUntil(30_000) {
        app.onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty()
    }

    /**
     * Filtering the seeded list keeps seed order, so results can be compared with slices of it.
     */
    private fun shown() = seeded.filter { shows(it) }

    /**
     * The helper replaces the field's text rather than appending to it, so "a lot" followed by
     * "32.5" leaves only 32.5.
     */
    private fun type(field: String, text: String) = app.onNodeWithText(field).performScrollTo().performTextReplacement(text)

    /**
     * A picker is opened by its current label, such as "Category: None", and then the option is
     * tapped.
     */
    private fun pick(picker: String, option: String) {
        app.onNodeWithText(picker).performScrollTo().performClick()
        app.onNodeWithText(option).performClick()
    }

    @Test
    fun farmhandCreatesEditsAndCompletesATask() {
        signIn()
        openTab("Tasks")
        waitForText("Buy layer pellets")
        app.onNodeWithText("+ New task").performClick()
        // The form is submitted empty first so the required-title error appears.
        app.onNodeWithText("Create").performClick()
        waitForText("Title is required")
        type("Title", "Buy fence wire")
        type("Estimated cost", "a lot")
        app.onNodeWithText("Create").performClick()
        waitForText("Cost must be a number")
        type("Estimated cost", "32.5")
        pick("Category: None", "Supplies")
        pick("Assignee: None", "Ada Admin")
        app.onNodeWithText("Create").performClick()
        waitForText("TODO · Supplies · 👤 Ada Admin")
        // A cost of 32.5 is shown as $32.50 next to its status.
        waitForText("$32.50 · PENDING")
        app.onNodeWithText("Buy fence wire").performClick()
        type("Estimated cost", "40")
        app.onNodeWithText("Save").performClick()
        waitForText("$40.00 · PENDING")

        // Other cards carry the same Start and Complete buttons, so the matcher limits them to the
        // new task's card.
        val onCard = hasAnyAncestor(hasText("Buy fence wire", substring = true))
        app.onNode(hasText("Start") and onCard).performClick()
        // Complete appears only after Start has been tapped.
        waitFor(hasText("Complete") and onCard)
        app.onNode(hasText("Complete") and onCard).performClick()
        // A completed task drops out of the default list and shows up under the Done filter.
        app.waitUntil(30_000) { !shows("Buy fence wire") }
        app.onNodeWithText("Done").performClick()
        waitForText("Buy fence wire")
        waitFor(hasText("DONE · Supplies · 👤 Ada Admin"))
    }

    @Test
    fun activeHidesDoneAndArchivedDoneShowsDoneAllShowsEverything() {
        signIn()
        // ViewModelProvider on the activity returns the same view model instance that the screen
        // uses.
        val vm = ViewModelProvider(app.activity)[TasksViewModel::class.java]
        // waitForIdle inside the poll lets pending work settle before the tasks are read.
        app.waitUntil(30_000) { app.waitForIdle(); vm.tasks.value.isNotEmpty() }
        vm.updateStatus(vm.tasks.value.first { it.title == seeded[3] }.id, "ARCHIVED")
        // The test waits until the archived task is gone from vm.tasks before opening the tab.
        app.waitUntil(30_000) { app.waitForIdle(); vm.tasks.value.none { it.title == seeded[3] } }
        openTab("Tasks")
        waitForText(seeded[0])
        // The default filter lists only the first two seeded tasks.
        assertEquals(seeded.take(2), shown())
        app.onNodeWithText("Done").performClick()
        waitForText(seeded[2])
        assertEquals(listOf(seeded[2]), shown())
        app.onNodeWithText("All").performClick()
        waitForText(seeded[0])
        assertEquals(seeded, shown())
    }
}
