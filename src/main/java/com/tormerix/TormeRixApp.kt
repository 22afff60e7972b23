/*
 * Application class that starts Hilt dependency injection for the app.
 */
package com.tormerix

import android.app.Application
import dagger.hilt.android.HiltAndroidApp

@HiltAndroidApp(Application::class)
class TormeRixApp : Hilt_TormeRixApp()
