/*
 * Chooses what the activity shows from the session state: a blank box until the stored session has
 * been checked, the login screen when signed out, and otherwise a scaffold with top bar, bottom
 * tabs and navigation content. MainActivity fills in the isLoggedIn and userRole state holders it
 * is given, and the top bar also receives isLoggedIn. After sign-in the screen switches at once
 * while the role loads in the background, so the tab list is rebuilt when the role arrives.
 */
package com.tormerix

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.lifecycle.lifecycleScope
import androidx.navigation.compose.rememberNavController
import com.tormerix.ui.auth.LoginScreen
import kotlinx.coroutines.launch

@Composable
fun MainActivityContent(activity: MainActivity) {
    // Null means not yet known; loadLoggedIn sets true or false.
    val isLoggedIn = remember { mutableStateOf<Boolean?>(null) }
    // Until a role is loaded this stays FARMHAND, so the Admin tab is hidden.
    val userRole = remember { mutableStateOf<String?>("FARMHAND") }
    val snackbarHostState = remember { SnackbarHostState() }
    // Counts sign-ins, across recreate too: the main UI is keyed on it, so each sign-in starts
    // its tabs (their back stack and view models) afresh rather than restoring the last user's.
    val signIns = rememberSaveable { mutableStateOf(0) }

    // The Unit key runs this once each time the composable enters composition.
    LaunchedEffect(Unit) {
        activity.loadLoggedIn(isLoggedIn, userRole)
    }

    when (isLoggedIn.value) {
        null -> {
            // Session not checked yet: render an empty box
            Box(modifier = Modifier.fillMaxSize())
        }
        false -> {
            LoginScreen(
                onLoginSuccess = {
                    activity.lifecycleScope.launch {
                        activity.loadUserRole(userRole)
                    }
                    signIns.value++
                    isLoggedIn.value = true
                }
            )
        }
        true -> key(signIns.value) {
            // Created inside key, so each sign-in gets a fresh controller.
            val navController = rememberNavController()
            val navItems = buildList {
                add(Screen.Feeding)
                add(Screen.Tasks)
                add(Screen.Time)
                add(Screen.History)
                // Exact match only: a role of "admin" gets four tabs, not five.
                if (userRole.value == "ADMIN") add(Screen.Admin)
            }
            Scaffold(
                topBar = { MainTopBar(navController, activity, isLoggedIn) },
                bottomBar = { MainBottomBar(navController, navItems) },
                snackbarHost = { MainSnackbarHost(snackbarHostState) },
            ) { padding ->
                MainActivityNavContent(navController, snackbarHostState)(padding)
            }
        }
    }
}
