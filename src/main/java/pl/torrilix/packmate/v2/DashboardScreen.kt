/*
 * Hosts the driver's dashboard, shows one screen at a time, and raises dialogs that can appear
 * over any screen. One DashboardStates object holds the current screen, the selections and the
 * dialog flags, and every screen reads and writes it. A QR scan starts from any screen through
 * launchScan. The scan result returns through the activity-result callback to
 * onVehicleCodeScanned, which acts on the ScanPurpose stored before the scan started. The
 * active-vehicle check runs on every resume. It can reset the work day or raise the hourly
 * confirmation, and the dialogs in VehicleCheckDialogs carry the driver through the scan, abandon
 * and vehicle-change choices.
 */
package pl.torrilix.packmate.v2

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AssignmentReturn
import androidx.compose.material.icons.filled.DirectionsCar
import androidx.compose.material.icons.filled.Map
import androidx.compose.material.icons.filled.Sync
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import kotlinx.coroutines.launch
import pl.torrilix.packmate.v2.data.UserEntity
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Compared against a difference of two System.currentTimeMillis() readings, so the unit is
 * milliseconds: 3,600,000.
 */
private const val HOUR_MILLIS = 60 * 60 * 1000L
/**
 * Equals 86,400,000 ms. UpdatePrompt uses it to limit how often the update prompt can reappear.
 */
private const val DAY_MILLIS = 24 * HOUR_MILLIS

/**
 * The dashboard: the screen of the current DashboardState above the bottom bar, and the dialogs
 * that any screen may raise (sync, logout, app update, the active-vehicle checks).
 */
@Composable
fun DashboardScreen(
    settingsManager: SettingsManager,
    authRepository: AuthRepository,
    networkMonitor: NetworkMonitor,
    loggedUser: MutableState<UserEntity?>
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Starts as an empty string until the settings flow emits. UpdatePrompt skips its check while
    // the URL is empty.
    val serverUrl = settingsManager.serverUrlFlow.collectAsState(initial = "")
    // Built once, with no remember keys. It keeps the serverUrl State object, not a copy of the
    // URL, so later reads through s.serverUrl see each new value.
    val s = remember { DashboardStates(context, settingsManager, authRepository, networkMonitor, loggedUser, serverUrl, scope) }
    val showSyncDialog = remember { mutableStateOf(false) }
    val showLogoutDialog = remember { mutableStateOf(false) }

    // Receives the external scanner's reply. A cancelled scan, or a reply without the SCAN_RESULT
    // extra, is ignored.
    val scanLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val code = result.data?.getStringExtra("SCAN_RESULT")
        // Trims the code before matching, because onVehicleCodeScanned compares it exactly with
        // qr_code_ref.
        if (result.resultCode == Activity.RESULT_OK && code != null) scope.launch { onVehicleCodeScanned(s, code.trim()) }
    }
    // Reassigned on every recomposition, so screens that call s.launchScan always reach the
    // current launcher. The purpose is stored first, because the result callback reads it back
    // only after the scan returns.
    s.launchScan = { purpose ->
        s.scanPurpose.value = purpose
        try {
            // Asks any installed app that handles the SCAN action for a QR-only scan.
            scanLauncher.launch(Intent("com.google.zxing.client.android.SCAN").putExtra("SCAN_MODE", "QR_CODE_MODE"))
        } catch (e: ActivityNotFoundException) {
            // Thrown when no installed app answers the SCAN action. The user gets a toast and
            // nothing else changes.
            s.toast("Brak aplikacji do skanowania kodów QR.")
        }
    }

    // The active-vehicle checks run when the dashboard shows and on every resume.
    val resumeCount = remember { mutableIntStateOf(0) }
    // The effect below is keyed on the owner, so a new lifecycle owner removes the old observer
    // and adds a new one.
    val lifecycleOwner = LocalLifecycleOwner.current
    DisposableEffect(lifecycleOwner) {
        // Adding an observer to a lifecycle that is already resumed replays ON_RESUME. This makes
        // the counter reach 1 when the dashboard first shows, and each later resume adds one.
        val observer = LifecycleEventObserver { _, event -> if (event == Lifecycle.Event.ON_RESUME) resumeCount.intValue++ }
        lifecycleOwner.lifecycle.addObserver(observer)
        // The returned object is the effect's disposal result, which runs when the owner changes
        // or the dashboard leaves composition.
        LifecycleObserverDisposable(lifecycleOwner, observer)
    }
    // A new count cancels any check still running and starts a fresh one. The starting value of 0
    // means no ON_RESUME has arrived yet, so no check runs.
    LaunchedEffect(resumeCount.intValue) { if (resumeCount.intValue > 0) checkActiveVehicle(s) }

    Box(Modifier.fillMaxSize()) {
        // The bottom bar stays the same on every screen, and only the content area changes with
        // currentState.
        Scaffold(
            containerColor = Slate50,
            bottomBar = {
                NavigationBar(containerColor = white) {
                    // Home is the only item that can show as selected. Every screen other than
                    // HOME leaves both items unselected.
                    NavigationBarItem(
                        selected = s.currentState.value == DashboardState.HOME,
                        onClick = { s.currentState.value = DashboardState.HOME },
                        icon = homeIcon,
                        label = homeLabel
                    )
                    // Never shown as selected. Tapping it only opens the confirmation dialog, so
                    // logout needs a second tap.
                    NavigationBarItem(selected = false, onClick = { showLogoutDialog.value = true }, icon = logoutIcon, label = logoutLabel)
                }
            }
        ) { padding ->
            Box(Modifier.fillMaxSize().padding(padding)) {
                // Exhaustive over DashboardState. Adding a state without a branch here stops the
                // build.
                when (s.currentState.value) {
                    DashboardState.HOME -> HomeScreen(s, showSyncDialog)
                    DashboardState.ROUTES -> RoutesScreen(s)
                    DashboardState.WAYBILLS -> WaybillsScreen(s)
                    DashboardState.WAYBILL_DETAILS -> WaybillDetailsScreen(s)
                    DashboardState.CLIENT_DETAILS -> ClientDetailsScreen(s)
                    DashboardState.RETURNS -> ReturnsScreen(s)
                    DashboardState.RETURNS_CLIENT_DETAILS -> ReturnClientScreen(s)
                    DashboardState.VEHICLES -> VehiclesScreen(s)
                    DashboardState.VEHICLE_INSPECTION -> VehicleInspectionScreen(s)
                }
            }
        }
        // Drawn after the Scaffold inside the same Box, so the signature pad and photo viewers
        // cover the whole screen, bottom bar included.
        if (s.showSignaturePad.value) SignaturePad(s)
        s.photoToView.value?.let { PhotoViewer(s, it) }
        s.returnPhotoToView.value?.let { ReturnPhotoViewer(s, it) }
    }

    // The sync button on HomeScreen sets this flag.
    if (showSyncDialog.value) {
        AlertDialog(
            onDismissRequest = { showSyncDialog.value = false },
            icon = syncIcon,
            title = syncTitle,
            text = syncMessage,
            confirmButton = {
                TextButton(onClick = {
                    showSyncDialog.value = false
                    scope.launch {
                        // The four steps run one after another in a single coroutine. Pending
                        // photos, return photos and inspections are sent before the user is
                        // synced.
                        authRepository.syncPendingPhotos()
                        authRepository.syncPendingReturnPhotos()
                        authRepository.syncPendingVehicleInspections()
                        syncAndRefreshUser(authRepository, networkMonitor.isOnline, loggedUser)
                    }
                }, content = syncButtonText)
            },
            dismissButton = { TextButton(onClick = { showSyncDialog.value = false }, content = syncCancelTextButton) }
        )
    }
    if (showLogoutDialog.value) {
        AlertDialog(
            onDismissRequest = { showLogoutDialog.value = false },
            title = logoutTitle,
            text = logoutMessage,
            confirmButton = {
                TextButton(onClick = {
                    showLogoutDialog.value = false
                    scope.launch { logoutAndClearUser(authRepository, loggedUser) }
                }, content = confirmLogoutTextButton)
            },
            dismissButton = { TextButton(onClick = { showLogoutDialog.value = false }, content = logoutCancelTextButton) }
        )
    }
    // These are placed outside the Box, so they are composed on every screen, not only on HOME.
    UpdatePrompt(s)
    VehicleCheckDialogs(s)
}

@Composable
private fun HomeScreen(s: DashboardStates, showSyncDialog: MutableState<Boolean>) {
    // Can be null, for example during logout. The greeting then falls back to empty name parts.
    val user = s.loggedUser.value
    Column(Modifier.fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text("Witaj,", color = slate600, fontSize = 14.sp)
                // The trim removes the joining space when the name or surname is missing. A null
                // user produces an empty line.
                Text("${user?.name.orEmpty()} ${user?.surname.orEmpty()}".trim(), color = slate900, fontSize = 22.sp, fontWeight = FontWeight.Bold)
            }
            IconButton(onClick = { showSyncDialog.value = true }) { Icon(Icons.Filled.Sync, "Synchronizuj dane", tint = slate800) }
        }
        // Reads the network state at composition time through DashboardStates.isOnline.
        if (!s.isOnline) Text("Tryb offline", color = Color(0xFFD97706), fontWeight = FontWeight.Bold)
        // Shown only while activeVehicle is set, either by checkActiveVehicle or by saving an
        // inspection.
        s.activeVehicle.value?.let { Text("Aktywny pojazd: ${it.make_model} (${it.registration_number})", color = slate600, fontSize = 14.sp) }
        Row(verticalAlignment = Alignment.CenterVertically) {
            appsIcon()
            Spacer(Modifier.width(8.dp))
            Text("Moduły", color = slate900, fontSize = 16.sp, fontWeight = FontWeight.Bold)
        }
        ModuleCard("Trasy", Icons.Filled.Map) {
            // Routes need an active vehicle. Without one, the card opens the no-vehicle dialog
            // instead, and that dialog can lead to the vehicle list.
            if (s.activeVehicle.value == null) s.showNoVehicleDialog.value = true else s.currentState.value = DashboardState.ROUTES
        }
        // Returns and Vehicles open whether or not a vehicle is active.
        ModuleCard("Zwroty", Icons.Filled.AssignmentReturn) { s.currentState.value = DashboardState.RETURNS }
        ModuleCard("Pojazdy", Icons.Filled.DirectionsCar) { s.currentState.value = DashboardState.VEHICLES }
    }
}

@Composable
private fun ModuleCard(title: String, icon: ImageVector, onClick: () -> Unit) {
    // The whole card is the click target, not only the icon or the title.
    Card(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = white),
        elevation = CardDefaults.cardElevation(defaultElevation = 1.dp)
    ) {
        Row(Modifier.padding(20.dp), verticalAlignment = Alignment.CenterVertically) {
            Icon(icon, null, tint = MainTeal)
            Spacer(Modifier.width(16.dp))
            Text(title, color = TextPrimary, fontSize = 18.sp, fontWeight = FontWeight.Bold)
        }
    }
}

/**
 * The update prompt: shown when the server has the update file and the last prompt is older than
 * a day.
 */
@Composable
private fun UpdatePrompt(s: DashboardStates) {
    // Remembered here, so one AppUpdater serves both the existence check and the download while
    // the prompt stays in composition.
    val appUpdater = remember { AppUpdater(s.context) }
    val showUpdateDialog = remember { mutableStateOf(false) }
    val isDownloading = remember { mutableStateOf(false) }
    // An empty string means no error, and the dialog shows the text only when it is non-empty.
    val downloadError = remember { mutableStateOf("") }
    // Built by plain concatenation, so the path is appended right after whatever the stored server
    // URL ends with.
    val updateUrl = s.serverUrl.value + "updates/packmate.apk"
    // Re-runs whenever the server URL changes, including the change from the initial empty value
    // to the stored one.
    LaunchedEffect(s.serverUrl.value) {
        // The checks short-circuit, so the network request in checkIfFileExists is made only after
        // the cheap checks pass. For example, a last prompt 25 hours ago gives 90,000,000 ms,
        // which is over DAY_MILLIS, so the server is asked. After 23 hours it is not.
        if (s.serverUrl.value.isNotEmpty() && s.isOnline &&
            System.currentTimeMillis() - s.settingsManager.lastUpdatePromptTimeFlow.first() > DAY_MILLIS &&
            appUpdater.checkIfFileExists(updateUrl)
        ) showUpdateDialog.value = true
    }
    // Nothing is drawn until the check sets the flag. After "Później" clears it, nothing is drawn
    // again until a new check passes.
    if (!showUpdateDialog.value) return
    // Tapping outside cannot close this dialog because onDismissRequest does nothing. Only
    // "Później" hides it.
    AlertDialog(
        onDismissRequest = {},
        title = { Text("Dostępna aktualizacja", fontWeight = FontWeight.Bold) },
        text = {
            Column {
                Text("Na serwerze jest nowa wersja aplikacji. Czy chcesz ją pobrać i zainstalować?")
                if (isDownloading.value) Text("Pobieranie aktualizacji...", color = slate600)
                if (downloadError.value.isNotEmpty()) Text(downloadError.value, color = Color(0xFFDC2626))
            }
        },
        confirmButton = {
            TextButton(enabled = !isDownloading.value, onClick = {
                downloadError.value = ""
                isDownloading.value = true
                s.scope.launch {
                    try {
                        // Receives the two states so that it can clear the progress text or report
                        // an error itself.
                        downloadIfAvailable(appUpdater, updateUrl, isDownloading, downloadError)
                    } catch (e: Exception) {
                        // Any exception ends the progress text and shows a fixed error message,
                        // and the button becomes usable again for another try.
                        isDownloading.value = false
                        downloadError.value = "Błąd pobierania aktualizacji."
                    }
                }
            }) { Text("Pobierz") }
        },
        dismissButton = {
            TextButton(onClick = {
                showUpdateDialog.value = false
                s.scope.launch { markPromptAndSyncUsers(s.context, s.authRepository) }
            }) { Text("Później", color = slate600) }
        }
    )
}

// An active vehicle confirmed on an earlier day is dropped; one confirmed over an hour ago asks
// for its code again.
private suspend fun checkActiveVehicle(s: DashboardStates) {
    // With no stored active vehicle, the shown vehicle is cleared and neither time check runs.
    val activeId = s.settingsManager.activeVehicleIdFlow.first()
    if (activeId == null) {
        s.activeVehicle.value = null
        return
    }
    // Can still be null if the stored id is missing from the repository's vehicle list. The time
    // checks below run anyway.
    s.activeVehicle.value = s.authRepository.getAllVehicles().find { it.id == activeId }
    val verifiedAt = s.settingsManager.lastVehicleVerificationTimeFlow.first()
    val now = System.currentTimeMillis()
    // The comparison uses calendar days in the device's time zone, not elapsed hours. A check at
    // 23:50 and another at 00:10 fall on different days, so the second one resets the work day
    // after only 20 minutes.
    val day = SimpleDateFormat("yyyyMMdd", Locale.getDefault())
    if (day.format(Date(verifiedAt)) != day.format(Date(now))) {
        // The reset runs on the main dispatcher because it receives the context and the screen
        // state.
        withContext(Dispatchers.Main) { resetNewWorkDay(s.settingsManager, s.context, s.activeVehicle, s.currentState) }
    } else if (now - verifiedAt > HOUR_MILLIS) {
        s.showHourlyVerificationDialog.value = true
    }
}

private suspend fun onVehicleCodeScanned(s: DashboardStates, code: String) {
    // Looked up once, whatever the purpose. It is null when no vehicle has this QR reference.
    val scanned = s.authRepository.getAllVehicles().find { it.qr_code_ref == code }
    when (s.scanPurpose.value) {
        // For the hourly check, a scan of the active vehicle confirms it. A scan of any other
        // known vehicle offers to switch. An unknown code leaves the hourly dialog open and shows
        // a toast.
        ScanPurpose.HOURLY -> when {
            s.activeVehicle.value != null && s.activeVehicle.value?.qr_code_ref == code ->
                withContext(Dispatchers.Main) { confirmActiveVehicle(s.context, s.settingsManager, s.activeVehicle, s.showHourlyVerificationDialog) }
            scanned != null -> {
                // Kept for the mismatch dialog, whose confirm action hands it to
                // resetVehicleMismatch.
                s.newlyScannedVehicle.value = scanned
                s.showHourlyVerificationDialog.value = false
                s.showVehicleMismatchDialog.value = true
            }
            else -> s.toast("Nieznany kod pojazdu.")
        }
        // A confirm scan must match the vehicle picked from the list. A scan of a different known
        // vehicle is rejected just like an unknown code.
        ScanPurpose.CONFIRM -> {
            val chosen = s.vehicleToConfirm.value
            if (chosen != null && chosen.qr_code_ref == code) {
                s.showVehicleConfirmDialog.value = false
                // The confirm dialog is closed before the screen switches, so it does not come
                // back on the vehicle list.
                openInspection(s, chosen)
            } else {
                s.toast("Zeskanowany kod nie pasuje do wybranego pojazdu.")
            }
        }
        // A select scan accepts any known vehicle and goes straight to its inspection.
        ScanPurpose.SELECT -> if (scanned != null) openInspection(s, scanned) else s.toast("Nieznany kod pojazdu.")
    }
}

/**
 * Sets the selection before switching screens, because VehicleInspectionScreen shows nothing
 * without one.
 */
internal fun openInspection(s: DashboardStates, vehicle: pl.torrilix.packmate.v2.data.VehicleEntity) {
    s.selectedVehicleForInspection.value = vehicle
    s.currentState.value = DashboardState.VEHICLE_INSPECTION
}

@Composable
private fun VehicleCheckDialogs(s: DashboardStates) {
    // The hourly dialogs ignore taps outside. The driver must scan or go through the abandon path.
    if (s.showHourlyVerificationDialog.value) {
        AlertDialog(
            onDismissRequest = {},
            title = hourlyConfirmVehicleTitle,
            text = { Text("Zeskanuj kod QR pojazdu ${s.activeVehicle.value?.make_model.orEmpty()}, aby potwierdzić, że nadal nim jedziesz.") },
            confirmButton = { TextButton(onClick = { s.launchScan(ScanPurpose.HOURLY) }, content = hourlyScanCodeButtonText) },
            dismissButton = {
                TextButton(onClick = {
                    s.showHourlyVerificationDialog.value = false
                    s.showHourlyAbandonDialog.value = true
                }, content = dropVehicleTextButton)
            }
        )
    }
    if (s.showHourlyAbandonDialog.value) {
        AlertDialog(
            onDismissRequest = {},
            title = hourlyDropVehicleTitle,
            text = dropVehicleQuestion,
            confirmButton = {
                TextButton(onClick = {
                    s.scope.launch { abandonActiveVehicle(s.settingsManager, s.activeVehicle, s.showHourlyAbandonDialog, s.currentState) }
                }, content = dropButtonText)
            },
            dismissButton = {
                TextButton(onClick = {
                    s.showHourlyAbandonDialog.value = false
                    s.showHourlyVerificationDialog.value = true
                }, content = hourlyDropCancelTextButton)
            }
        )
    }
    // Opened only by an hourly scan of a known vehicle other than the active one.
    if (s.showVehicleMismatchDialog.value) {
        AlertDialog(
            onDismissRequest = {},
            title = changeVehicleTitle,
            text = changeVehicleMessage,
            confirmButton = {
                TextButton(onClick = {
                    s.scope.launch {
                        // Receives the scanned vehicle and the inspection selection along with the
                        // screen state, so the change of vehicle is handled there.
                        resetVehicleMismatch(s.settingsManager, s.activeVehicle, s.showVehicleMismatchDialog, s.newlyScannedVehicle,
                            s.selectedVehicleForInspection, s.currentState)
                    }
                }, content = changeVehicleConfirmButtonText)
            },
            dismissButton = {
                TextButton(onClick = {
                    s.showVehicleMismatchDialog.value = false
                    s.showHourlyVerificationDialog.value = true
                }, content = changeVehicleCancelTextButton)
            }
        )
    }
    // Unlike the hourly dialogs, this one closes on an outside tap, because it only informs and
    // offers a shortcut.
    if (s.showNoVehicleDialog.value) {
        AlertDialog(
            onDismissRequest = { s.showNoVehicleDialog.value = false },
            icon = carIcon,
            title = noVehicleTitle,
            text = noVehicleMessage,
            confirmButton = {
                TextButton(onClick = {
                    s.showNoVehicleDialog.value = false
                    s.currentState.value = DashboardState.VEHICLES
                }, content = assignVehicleButtonText)
            },
            dismissButton = { TextButton(onClick = { s.showNoVehicleDialog.value = false }, content = noVehicleCancelTextButton) }
        )
    }
}

// The title row of a dashboard screen, with its back button.
@Composable
internal fun ScreenHeader(title: String, backIcon: @Composable () -> Unit, onBack: () -> Unit) {
    // Shared by the dashboard's screens. The caller supplies both the back icon and the
    // destination.
    Row(Modifier.fillMaxWidth().padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
        IconButton(onClick = onBack, content = backIcon)
        Text(title, color = slate900, fontSize = 20.sp, fontWeight = FontWeight.Bold)
    }
}
