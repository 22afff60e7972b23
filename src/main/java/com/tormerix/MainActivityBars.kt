package com.tormerix

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Snackbar
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import androidx.navigation.compose.currentBackStackEntryAsState
import com.tormerix.ui.theme.AccentBlue
import com.tormerix.ui.theme.AccentGlow
import com.tormerix.ui.theme.DarkCard
import com.tormerix.ui.theme.DarkSurface
import com.tormerix.ui.theme.TextPrimary
import com.tormerix.ui.theme.TextSecondary

// App name with the signed-in user's name beneath it, and the logout action.
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun MainTopBar(navController: NavHostController, activity: MainActivity, isLoggedIn: MutableState<Boolean?>) {
    val userName = remember { mutableStateOf<String?>(null) }
    LaunchedEffect(activity) { activity.loadUserName(userName) }
    TopAppBar(
        title = {
            Column {
                Text("TormeRix", fontSize = 18.sp, fontWeight = FontWeight.Bold)
                userName.value?.let { Text(it, color = TextSecondary, fontSize = 12.sp) }
            }
        },
        actions = { LogoutAction(activity, isLoggedIn) },
        colors = TopAppBarDefaults.topAppBarColors(containerColor = DarkSurface, titleContentColor = TextPrimary,
            actionIconContentColor = TextSecondary),
    )
}

// One item per screen; a tab already on the back stack is brought back rather than stacked again.
@Composable
internal fun MainBottomBar(navController: NavHostController, navItems: List<Screen>) {
    val current by navController.currentBackStackEntryAsState()
    NavigationBar(containerColor = DarkSurface) {
        navItems.forEach { screen ->
            NavigationBarItem(
                selected = current?.destination?.route == screen.route,
                onClick = {
                    navController.navigate(screen.route) {
                        popUpTo(navController.graph.findStartDestination().id) { saveState = true }
                        launchSingleTop = true
                        restoreState = true
                    }
                },
                icon = { Icon(screen.icon, contentDescription = null) },
                label = { Text(screen.label) },
                colors = NavigationBarItemDefaults.colors(selectedIconColor = AccentBlue, selectedTextColor = AccentBlue,
                    indicatorColor = AccentGlow, unselectedIconColor = TextSecondary, unselectedTextColor = TextSecondary),
            )
        }
    }
}

@Composable
internal fun MainSnackbarHost(snackbarHostState: SnackbarHostState) {
    SnackbarHost(snackbarHostState) { Snackbar(it, containerColor = DarkCard, contentColor = TextPrimary) }
}
