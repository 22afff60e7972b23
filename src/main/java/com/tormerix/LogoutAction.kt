package com.tormerix

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ExitToApp
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

// Reads the stored login flag, then the role of the stored user, if any.
internal suspend fun MainActivity.loadLoggedIn(
    isLoggedIn: MutableState<Boolean?>,
    userRole: MutableState<String?>,
) {
    val loggedIn = tokenManager.isLoggedIn()
    isLoggedIn.value = loggedIn
    // first() waits for one emission. A null user leaves userRole as it was rather than clearing
    // it.
    tokenManager.userInfo.first()?.let {
        userRole.value = it.role
    }
}

internal suspend fun MainActivity.loadUserRole(userRole: MutableState<String?>) {
    tokenManager.userInfo.first()?.let {
        userRole.value = it.role
    }
}

// Shows the user's name, falling back to the e-mail address.
internal suspend fun MainActivity.loadUserName(userName: MutableState<String?>) {
    tokenManager.userInfo.first()?.let {
        // The name takes precedence over the e-mail. With neither, an empty string is set, so null
        // still means not loaded.
        userName.value = it.name ?: it.email ?: ""
    }
}

private fun MainActivity.logout(isLoggedIn: MutableState<Boolean?>) {
    lifecycleScope.launch {
        // The flag flips only after clear() returns, so the logged-out UI never shows while stored
        // auth remains.
        tokenManager.clear()
        isLoggedIn.value = false
    }
}

// Top-bar action that clears the stored auth and marks the user as logged out.
@Composable
internal fun RowScope.LogoutAction(
    activity: MainActivity,
    isLoggedIn: MutableState<Boolean?>,
) {
    val onLogout = remember(activity) { { activity.logout(isLoggedIn) } }
    IconButton(onClick = onLogout) {
        @Suppress("DEPRECATION")
        Icon(
            Icons.Default.ExitToApp,
            contentDescription = stringResource(R.string.tab_logout),
        )
    }
}
