/*
 * Defines the fixed set of app destinations, each pairing a navigation route key with a
 * user-visible label and a Material icon.
 */
package com.tormerix

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AdminPanelSettings
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.History
import androidx.compose.material.icons.filled.Restaurant
import androidx.compose.material.icons.filled.Schedule
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Because the class is sealed, the five objects below are the only Screen values, so a when over
 * Screen needs no else branch.
 */
sealed class Screen(val route: String, val label: String, val icon: ImageVector) {
    data object Feeding : Screen("feeding", "Feeding", Icons.Default.Restaurant)
    data object Tasks : Screen("tasks", "Tasks", Icons.Default.CheckCircle)
    data object Time : Screen("time", "Time", Icons.Default.Schedule)
    data object History : Screen("history", "History", Icons.Default.History)
    data object Admin : Screen("admin", "Admin", Icons.Default.AdminPanelSettings)
}
