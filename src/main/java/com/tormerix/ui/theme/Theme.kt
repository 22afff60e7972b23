/*
 * Wraps Compose content in a Material 3 theme that always uses one fixed dark color scheme built
 * from the Color.kt constants. It also paints the Activity's status and navigation bars to match
 * the scheme's background. The scheme is never switched by system settings or dynamic color.
 */
package com.tormerix.ui.theme

import android.app.Activity
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalView
import androidx.core.view.WindowCompat

/**
 * Maps the palette onto Material roles. Text colors are used as the "on" colors, so content drawn
 * on each surface keeps contrast.
 */
private val DaffyDarkScheme = darkColorScheme(
    primary           = AccentBlue,
    onPrimary         = DarkBackground,
    secondary         = TextSecondary,
    onSecondary       = TextPrimary,
    tertiary          = SuccessGreen,
    background        = DarkBackground,
    onBackground      = TextPrimary,
    surface           = DarkSurface,
    onSurface         = TextPrimary,
    surfaceVariant    = DarkCard,
    onSurfaceVariant  = TextSecondary,
    error             = DangerRed,
    onError           = TextPrimary,
    outline           = DarkBorder,
)

@Composable
fun TormeRixTheme(content: @Composable () -> Unit) {
    val colorScheme = DaffyDarkScheme
    val view = LocalView.current
    // Edit mode skips the window changes, because the block below casts the view's context to
    // Activity, and that cast throws if the context is not an Activity.
    if (!view.isInEditMode) {
        // SideEffect runs after every successful composition, so the bar colors are reapplied
        // whenever this theme recomposes.
        SideEffect {
            val window = (view.context as Activity).window
            window.statusBarColor      = colorScheme.background.toArgb()
            window.navigationBarColor  = colorScheme.background.toArgb()
            // False keeps the status bar icons light, so they stay readable on the dark bar color.
            WindowCompat.getInsetsController(window, view).isAppearanceLightStatusBars = false
        }
    }
    // Typography() uses Material's default text styles; only the colors are customized.
    MaterialTheme(colorScheme = colorScheme, typography = Typography(), content = content)
}
