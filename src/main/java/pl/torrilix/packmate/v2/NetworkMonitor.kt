/*
 * Holds connectivity as a Compose state: it is read once at construction and again on each
 * refresh(), so screens reading isOnline recompose.
 */
package pl.torrilix.packmate.v2

import android.content.Context
import android.net.ConnectivityManager
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf

/**
 * Whether the device has a connected network, as a state the screens read. refresh() reads it
 * again (MainActivity.onResume).
 */
class NetworkMonitor(context: Context) {
    private val connectivityManager = context.getSystemService(ConnectivityManager::class.java)
    /**
     * Must stay below connectivityManager, since initializers run in order and an earlier read
     * would see null and start offline.
     */
    private val online = mutableStateOf(isConnected())
    val isOnline: State<Boolean> = online

    fun refresh() {
        online.value = isConnected()
    }

    /**
     * A missing service or no active network both give false.
     */
    @Suppress("DEPRECATION")
    private fun isConnected(): Boolean = connectivityManager?.activeNetworkInfo?.isConnected == true
}
