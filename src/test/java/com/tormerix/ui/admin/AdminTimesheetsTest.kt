package com.tormerix.ui.admin

import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import com.tormerix.AppTest
import java.net.HttpURLConnection
import java.net.URL
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class AdminTimesheetsTest : AppTest() {
    private val thisMonday = LocalDate.now().with(DayOfWeek.MONDAY)

    private fun openTimesheets() {
        signIn(ADMIN)
        openTab("Admin")
        waitForText("Hank Hand")
    }

    private fun click(text: String) = app.onNodeWithText(text).performScrollTo().performClick()

    private fun week(direction: String, shown: String) {
        app.onNode(hasScrollToNodeAction()).performScrollToNode(hasContentDescription("$direction week"))
        app.onNodeWithContentDescription("$direction week").performClick()
        waitForText(shown)
    }

    @Test
    fun weekOfUsersIsPaidReviewedAndReported() {
        addHankExpense("Baler twine", thisMonday.minusWeeks(1))
        openTimesheets()
        waitForText("This week")
        click("Approve") // the diesel bought on Monday
        waitForText("· APPROVED")
        assertFalse(shows("PENDING"))

        click("Mark paid")
        waitForText("Unmark paid")
        assertTrue(shows("Paid · "))
        click("Unmark paid")
        waitForText("Mark paid")

        week("Previous", "Unpaid · 29.50h") // Hank's four shifts of last week at $18.50
        assertTrue(shows("29.50h unpaid · \$545.75"))
        assertTrue(shows("Week total: \$545.75"))
        assertTrue(shows("Fence staples and wire"))
        assertTrue(shows("${thisMonday.minusWeeks(1)} – "))
        assertFalse(shows("This week"))
        app.onNode(hasScrollToNodeAction()).performScrollToNode(hasText("Approve"))
        click("Approve") // the twine of last week: the reload keeps to that week
        app.waitUntil(30_000) { !shows("PENDING") }
        assertTrue(shows("Baler twine"))
        addHankExpense("Hay net", thisMonday.minusDays(1))
        app.onNodeWithContentDescription("Refresh").performClick()
        waitForText("Hay net") // Refresh, too, keeps to the week shown
        week("Next", "$thisMonday – ")
        week("Previous", "Unpaid · 29.50h")

        app.onAllNodesWithText("View report")[1].performClick() // Ada's row comes first
        waitForText("Weekly Report")
        assertTrue(shows("Hank Hand"))
        assertTrue(shows(thisMonday.minusWeeks(1).format(DateTimeFormatter.ofPattern("MMM d", Locale.US))))
    }

    @Test
    fun partlyPaidWeekCountsOnlyItsUnpaidHoursAndPay() {
        openTimesheets()
        click("Mark paid")
        waitForText("Unmark paid")
        postAsHank("timesheet", "{\"action\": \"manual\", \"date\": \"${LocalDate.now()}\", " +
            "\"clockInTime\": \"20:00\", \"clockOutTime\": \"22:00\"}")
        week("Previous", "Unpaid · 29.50h")
        week("Next", "2.00h unpaid · \$37.00")
        assertTrue(shows(" paid · "))
        assertTrue(shows("Mark paid"))
        assertFalse(shows("Unmark paid"))
    }

    private fun addHankExpense(description: String, day: LocalDate) = postAsHank("expenses",
        "{\"amount\": 9.5, \"description\": \"$description\", \"category\": \"Tools\", \"expenseDate\": \"$day\"}")

    private fun postAsHank(path: String, body: String) {
        fun post(path: String, body: String, token: String? = null) =
            (URL("http://localhost:8080/api/mobile/$path").openConnection() as HttpURLConnection).run {
                requestMethod = "POST"
                doOutput = true
                setRequestProperty("Content-Type", "application/json")
                token?.let { setRequestProperty("Authorization", "Bearer $it") }
                outputStream.use { it.write(body.toByteArray()) }
                inputStream.bufferedReader().readText()
            }
        val token = Regex("\"token\": *\"(\\w+)\"").find(post("auth", "{\"email\": \"$FARMHAND\"}"))!!.groupValues[1]
        post(path, body, token)
    }
}
