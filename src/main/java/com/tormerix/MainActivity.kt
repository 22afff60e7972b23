package com.tormerix

import android.os.Bundle
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.lifecycle.lifecycleScope
import com.tormerix.data.api.TokenManager
import com.tormerix.ui.theme.TormeRixTheme
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch

@AndroidEntryPoint(ComponentActivity::class)
class MainActivity : Hilt_MainActivity() {

    @Inject
    lateinit var tokenManager: TokenManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()

        // When the token manager reports that the session has expired, clear the
        // stored auth, show the reason and restart the activity so the login
        // screen comes back.
        lifecycleScope.launch {
            // Collects for as long as lifecycleScope lives. recreate() destroys this activity,
            // which cancels this collector, and the new instance starts its own.
            tokenManager.authExpired.collect { reason ->
                tokenManager.clear()
                runOnUiThread {
                    // Toast and recreate() touch the activity, so they run on the main thread.
                    Toast.makeText(this@MainActivity, reason, Toast.LENGTH_LONG).show()
                    recreate()
                }
            }
        }

        setContent {
            TormeRixTheme {
                MainActivityContent(activity = this@MainActivity)
            }
        }
    }
}
