/*
 * Starts the app. onCreate makes the system bars transparent, creates the settings, auth and
 * network objects, and schedules periodic background sync. It then passes those objects to the
 * Compose navigation root. The network monitor is kept as a field so that onResume can refresh it
 * each time the activity returns to the foreground.
 */
package pl.torrilix.packmate.v2

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.SystemBarStyle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.ui.Modifier
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import java.util.concurrent.TimeUnit

class MainActivity : ComponentActivity() {
    /**
     * This is lateinit because it needs the activity context, which exists only from onCreate on.
     * onResume checks isInitialized before using it.
     */
    private lateinit var networkMonitor: NetworkMonitor

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        // Enable EdgeToEdge with transparent light system bars
        enableEdgeToEdge(
            statusBarStyle = SystemBarStyle.light(
                android.graphics.Color.TRANSPARENT, android.graphics.Color.TRANSPARENT
            ),
            navigationBarStyle = SystemBarStyle.light(
                android.graphics.Color.TRANSPARENT, android.graphics.Color.TRANSPARENT
            )
        )

        // These objects are built on every onCreate, so a recreated activity gets fresh instances.
        val settingsManager = SettingsManager(this)
        val authRepository = AuthRepository(this)
        networkMonitor = NetworkMonitor(this)
        
        // WorkManager - Setup Background Sync
        setupBackgroundSync()

        setContent {
            PackMateTheme {
                Surface(
                    modifier = Modifier.fillMaxSize(),
                    color = white
                ) {
                    AppNavigation(settingsManager = settingsManager, authRepository = authRepository, networkMonitor = networkMonitor)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        if (::networkMonitor.isInitialized) {
            networkMonitor.refresh()
        }
    }

    private fun setupBackgroundSync() {
        // Sync runs only while a network connection is available.
        val constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()

        // Runs every 20 minutes
        val syncRequest = PeriodicWorkRequestBuilder<SyncWorker>(20, TimeUnit.MINUTES)
            .setConstraints(constraints)
            .build()

        // KEEP leaves an existing job with this unique name in place, so calling this on every
        // onCreate does not restart the 20-minute schedule.
        WorkManager.getInstance(this).enqueueUniquePeriodicWork(
            "PackMateBackgroundSync",
            ExistingPeriodicWorkPolicy.KEEP,
            syncRequest
        )
    }
}
