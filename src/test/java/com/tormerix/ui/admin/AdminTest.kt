package com.tormerix.ui.admin

import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import com.tormerix.AppTest
import org.junit.Assert.assertFalse
import org.junit.Test

class AdminTest : AppTest() {

    private fun openAdmin(tab: String, shown: String) {
        signIn(ADMIN)
        openTab("Admin")
        waitForText("Farm management")
        click(tab)
        waitForText(shown)
    }

    private fun type(label: String, text: String) =
        app.onNode(hasSetTextAction() and hasText(label)).performTextReplacement(text)

    // A snackbar still showing could cover the lowest button, so it is let go first.
    private fun click(text: String) {
        app.mainClock.advanceTimeBy(5_000)
        app.onNodeWithText(text).performScrollTo().performClick()
    }

    private fun waitUntilGone(text: String) = app.waitUntil(10_000) { !shows(text) }

    @Test
    fun aUserIsAddedEditedAndRemoved() {
        openAdmin("Users", "hand@mapleridge.farm")
        click("+  Nuevo usuario")
        type("E-mail", "nina@mapleridge.farm")
        type("Name", "Nina New")
        type("Hourly rate", "20")
        click("Save")
        waitForText("nina@mapleridge.farm · FARMHAND · \$20.0/h")
        click("Nina New")
        click("ADMIN")
        type("Hourly rate", "22.5")
        click("Save")
        waitForText("nina@mapleridge.farm · ADMIN · \$22.5/h")
        app.onNode(hasContentDescription("Eliminar") and hasAnyAncestor(hasText("Nina New"))).performClick()
        waitUntilGone("Nina New")
    }

    @Test
    fun aShoppingItemsStatusAndNoteChange() {
        openAdmin("Shopping", "Buy layer pellets")
        waitForText("Supplies · \$54.99")
        type("Note", "Ordered two sacks")
        click("PURCHASED")
        app.waitUntil(10_000) { app.onAllNodesWithText("PURCHASED").fetchSemanticsNodes().size == 2 }
        // Signed in afresh, the screen shows what the server kept.
        app.onNodeWithContentDescription("Log out").performClick()
        openAdmin("Shopping", "Ordered two sacks")
        app.waitUntil(10_000) { app.onAllNodesWithText("PURCHASED").fetchSemanticsNodes().size == 2 }
    }

    @Test
    fun aPenIsCreatedShownInFeedingEditedAndDeleted() {
        openAdmin("Pens", "Pig Pen")
        click("+ New pen")
        type("Name", "Goat Shed")
        type("Animal type", "Goats")
        type("Count", "3")
        click("Save")
        waitForText("Goats · 3")
        openTab("Feeding")
        app.onNodeWithContentDescription("Refresh").performClick()
        app.waitUntil(10_000) {
            runCatching { app.onNode(hasScrollToNodeAction()).performScrollToNode(hasText("Goat Shed")) }.isSuccess
        }
        openTab("Admin")
        click("Pens")
        waitForText("Goats · 3")
        app.onNode(hasContentDescription("Edit") and hasAnySibling(hasText("Goat Shed"))).performClick()
        type("Count", "5")
        click("Save")
        waitForText("Goats · 5")
        app.onNode(hasContentDescription("Delete") and hasAnySibling(hasText("Goat Shed"))).performClick()
        waitUntilGone("Goat Shed")
    }

    @Test
    fun aCategoryIsCreatedAndDeleted() {
        openAdmin("Categories", "Maintenance")
        click("+ New category")
        type("Name", "Fencing")
        type("Color", "#AA3300")
        click("Create")
        app.waitUntil(10_000) { app.onAllNodes(hasContentDescription("Delete") and hasAnySibling(hasText("Fencing")))
            .fetchSemanticsNodes().size == 1 }
        openTab("Tasks")
        app.onNodeWithText("+ New task").performClick()
        click("Category: None")
        click("Fencing")
        app.onNodeWithText("Cancel").performClick()
        openTab("Admin")
        click("Categories")
        waitForText("Maintenance")
        app.onNode(hasContentDescription("Delete") and hasAnySibling(hasText("Fencing"))).performClick()
        waitUntilGone("Fencing")
    }

    @Test
    fun formsRefuseBlankOrNonNumericFieldsAndSendNothing() {
        openAdmin("Users", "hand@mapleridge.farm")
        click("+  Nuevo usuario")
        type("Name", "Nobody")
        click("Save")
        waitForText("E-mail is required")
        type("E-mail", "nobody@mapleridge.farm")
        type("Hourly rate", "lots")
        click("Save")
        waitForText("Hourly rate must be a number")
        click("Cancel")
        click("Pens")
        click("+ New pen")
        click("Save")
        waitForText("Name is required")
        type("Name", "Barn")
        type("Count", "many")
        click("Save")
        waitForText("Count must be a whole number")
        click("Cancel")
        app.onNodeWithContentDescription("Refresh").performClick()
        click("Users")
        waitForText("hand@mapleridge.farm")
        assertFalse(shows("nobody@mapleridge.farm"))
        click("Pens")
        waitForText("Pig Pen")
        assertFalse(shows("Barn"))
    }
}
