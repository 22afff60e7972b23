/*
 * Shared color constants for the app's theme: opaque dark backgrounds, surfaces and text, plus
 * accent, status and priority colors. Colors with a 0x20 alpha byte are faint tints of the
 * matching opaque color.
 */
package com.tormerix.ui.theme

import androidx.compose.ui.graphics.Color

val DarkBackground = Color(0xFF0D1117)
val DarkSurface    = Color(0xFF161B22)
val DarkCard       = Color(0xFF21262D)
val DarkBorder     = Color(0xFF30363D)

val AccentBlue     = Color(0xFF58A6FF)
/**
 * Same RGB as AccentBlue with alpha 0x20 (32 of 255, about 12.5% opacity). The status background
 * colors below follow the same pattern.
 */
val AccentGlow     = Color(0x2058A6FF)

val SuccessGreen   = Color(0xFF3FB950)
val SuccessBg      = Color(0x203FB950)
val WarningYellow  = Color(0xFFD29922)
val WarningBg      = Color(0x20D29922)
val DangerRed      = Color(0xFFF85149)
val DangerBg       = Color(0x20F85149)

val TextPrimary    = Color(0xFFE6EDF3)
val TextSecondary  = Color(0xFF8B949E)
val TextMuted      = Color(0xFF484F58)

val PriorityLow     = Color(0xFF3FB950)
val PriorityMedium  = Color(0xFFD29922)
val PriorityHigh    = Color(0xFFF85149)
val PriorityUrgent  = Color(0xFFDA3633)
