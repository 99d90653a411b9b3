/*
 * Holds the state that the dashboard's screens share, so that a selection, photo list or dialog
 * flag set on one screen survives switching to another. The mutable states are read during
 * composition, so writing one of them redraws whichever screen or dialog depends on it.
 * DashboardScreen creates one instance and assigns launchScan before any screen can start a scan.
 */
package pl.torrilix.packmate.v2

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import kotlinx.coroutines.CoroutineScope
import pl.torrilix.packmate.v2.data.PhotoEntity
import pl.torrilix.packmate.v2.data.ReturnPhotoEntity
import pl.torrilix.packmate.v2.data.ReturnPointEntity
import pl.torrilix.packmate.v2.data.UserEntity
import pl.torrilix.packmate.v2.data.VehicleEntity
import pl.torrilix.packmate.v2.data.WaybillEntity
import pl.torrilix.packmate.v2.data.WaybillPointEntity

/**
 * What the dashboard's screens share: the app's services, the logged-in user, the current screen
 * and the selections and dialogs that outlive one screen.
 */
internal class DashboardStates(
    val context: Context,
    val settingsManager: SettingsManager,
    val authRepository: AuthRepository,
    val networkMonitor: NetworkMonitor,
    val loggedUser: MutableState<UserEntity?>,
    val serverUrl: State<String>,
    val scope: CoroutineScope
) {
    /**
     * Reads the monitor's current value on each access. No copy is kept.
     */
    val isOnline: Boolean get() = networkMonitor.isOnline.value
    /**
     * Every screen switch is a write to this state. The dashboard opens on HOME.
     */
    val currentState = mutableStateOf(DashboardState.HOME)

    // Routes, waybills and client points
    val selectedRoute = mutableStateOf<RouteDto?>(null)
    val selectedWaybill = mutableStateOf<WaybillEntity?>(null)
    val selectedClientPoint = mutableStateOf<WaybillPointEntity?>(null)
    val clientPhotos = mutableStateOf<List<PhotoEntity>>(emptyList())
    val photoToView = mutableStateOf<PhotoEntity?>(null)
    val showSignaturePad = mutableStateOf(false)
    /**
     * The camera's URI and path are held here so that they outlive the screen that started the
     * capture.
     */
    val tempCameraUri = mutableStateOf<Uri?>(null)
    val tempCameraPath = mutableStateOf<String?>(null)

    // Returns
    val selectedReturnClient = mutableStateOf<ReturnPointEntity?>(null)
    val returnPhotos = mutableStateOf<List<ReturnPhotoEntity>>(emptyList())
    val returnPhotoToView = mutableStateOf<ReturnPhotoEntity?>(null)

    // Vehicles
    val activeVehicle = mutableStateOf<VehicleEntity?>(null)
    val vehicleToConfirm = mutableStateOf<VehicleEntity?>(null)
    val showVehicleConfirmDialog = mutableStateOf(false)
    val selectedVehicleForInspection = mutableStateOf<VehicleEntity?>(null)
    val newlyScannedVehicle = mutableStateOf<VehicleEntity?>(null)
    /**
     * Used only by the manual abandon on the vehicle list. The hourly flow uses
     * showHourlyAbandonDialog instead.
     */
    val showAbandonDialog = mutableStateOf(false)
    val showHourlyVerificationDialog = mutableStateOf(false)
    val showHourlyAbandonDialog = mutableStateOf(false)
    val showVehicleMismatchDialog = mutableStateOf(false)
    val showNoVehicleDialog = mutableStateOf(false)
    /**
     * Overwritten by launchScan before every scan. The default matters only if a result arrives
     * without a prior launch.
     */
    val scanPurpose = mutableStateOf(ScanPurpose.SELECT)
    /**
     * Does nothing until DashboardScreen replaces it with the launcher-backed lambda.
     */
    var launchScan: (ScanPurpose) -> Unit = {}

    // Toasts need the main thread, wherever the coroutine that shows one has got to.
    fun toast(text: String) = Handler(Looper.getMainLooper()).post { Toast.makeText(context, text, Toast.LENGTH_SHORT).show() }
}

// Which question a scanned vehicle code answers.
internal enum class ScanPurpose { SELECT, CONFIRM, HOURLY }
