/*
 * Builds the padded content lambda for the main screen. It wires a NavHost that opens on the
 * feeding route. Five top-level routes each show one screen. Three report routes all reuse
 * WeeklyReportScreen with different starting arguments, and each report route goes back by popping
 * the back stack. Every screen except history shares the same snackbar host state.
 */
package com.tormerix

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable

/**
 * Returns a composable lambda rather than composing directly, so the caller supplies the padding,
 * which is then applied as the NavHost modifier.
 */
internal fun MainActivityNavContent(navController: NavHostController, snackbarHostState: SnackbarHostState): @Composable (PaddingValues) -> Unit = @Composable { padding: PaddingValues ->
    val startDestination = Screen.Feeding.route
    val modifier = Modifier.padding(padding)
    // The graph builder is remembered with navController as its key, so it is rebuilt only when
    // the controller instance changes.
    val builder: NavGraphBuilder.() -> Unit = remember(navController) { {
        composable(Screen.Feeding.route) {
            com.tormerix.ui.feeding.FeedingScreen(snackbarHostState)
        }
        composable(Screen.Tasks.route) {
            com.tormerix.ui.tasks.TasksScreen(snackbarHostState)
        }
        composable(Screen.Time.route) {
            // Both callbacks push fixed routes that are declared further down in this same graph.
            val onReport = remember(navController) { { navController.navigate("report") } }
            val onUnpaidReport = remember(navController) { { navController.navigate("unpaid-report") } }
            com.tormerix.ui.timesheet.TimesheetScreen(
                snackbarHostState = snackbarHostState,
                onOpenWeeklyReport = onReport,
                onOpenUnpaidReport = onUnpaidReport,
            )
        }
        composable(Screen.History.route) {
            com.tormerix.ui.history.HistoryScreen()
        }
        composable(Screen.Admin.route) {
            // Arguments go into the path unescaped. For example, userId "u1" and week "w3" give
            // "report/u1/w3", which matches the pattern registered below.
            val onOpenReport = remember(navController) {
                { userId: String, week: String -> navController.navigate("report/$userId/$week") }
            }
            com.tormerix.ui.admin.AdminScreen(snackbarHostState, onOpenReport)
        }
        // Passes no initial user, week or unpaid flag, so the screen's own defaults apply.
        composable("report") {
            val onBack: () -> Unit = remember(navController) { { navController.popBackStack() } }
            com.tormerix.ui.timesheet.WeeklyReportScreen(
                onBack = onBack,
                snackbarHostState = snackbarHostState,
            )
        }
        // Uses the same screen as "report", with initialUnpaid set.
        composable("unpaid-report") {
            val onBack: () -> Unit = remember(navController) { { navController.popBackStack() } }
            com.tormerix.ui.timesheet.WeeklyReportScreen(
                onBack = onBack,
                snackbarHostState = snackbarHostState,
                initialUnpaid = true,
            )
        }
        // Arguments are read as strings and may be null. Navigating to "report/u1/w3" yields
        // initialUser "u1" and initialWeek "w3".
        composable("report/{userId}/{week}") { backStackEntry ->
            val onBack: () -> Unit = remember(navController) { { navController.popBackStack() } }
            com.tormerix.ui.timesheet.WeeklyReportScreen(
                onBack = onBack,
                snackbarHostState = snackbarHostState,
                initialUser = backStackEntry.arguments?.getString("userId"),
                initialWeek = backStackEntry.arguments?.getString("week"),
            )
        }
    } }
    NavHost(
        navController = navController,
        startDestination = startDestination,
        modifier = modifier,
        builder = builder,
    )
}
