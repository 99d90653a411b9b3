/*
 * Lists the vehicles, picks one for inspection, and records a driver's inspection, which then
 * makes that vehicle the active one. A vehicle is chosen from the list or by a direct scan. A list
 * choice must be confirmed by scanning the same vehicle's code, and the scan result arrives
 * through DashboardStates and ends in openInspection. The inspection screen builds a
 * VehicleInspectionEntity from its form. saveInspection stores it locally, records the active
 * vehicle, tries to upload when online and returns home.
 */
package pl.torrilix.packmate.v2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.FilterChip
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.launch
import pl.torrilix.packmate.v2.data.VehicleEntity
import pl.torrilix.packmate.v2.data.VehicleInspectionEntity

/**
 * These two values are stored as the inspection's vehicle_status and copied into the active
 * vehicle's status.
 */
private const val STATUS_WORKING = "SPRAWNY"
private const val STATUS_NOT_WORKING = "NIESPRAWNY"

@Composable
internal fun VehiclesScreen(s: DashboardStates) {
    val vehicles = remember { mutableStateOf<List<VehicleEntity>>(emptyList()) }
    // Keyed on Unit, so the list loads once each time this screen enters composition. It stays
    // empty until the repository returns.
    LaunchedEffect(Unit) { vehicles.value = s.authRepository.getAllVehicles() }
    val items = vehicles.value
    Column {
        ScreenHeader("Pojazdy", vehiclesBackIcon) { s.currentState.value = DashboardState.HOME }
        Column(Modifier.padding(horizontal = 16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            // The abandon button appears only while a vehicle is active.
            s.activeVehicle.value?.let { active ->
                Text("Aktywny pojazd: ${active.make_model} (${active.registration_number})", color = slate600, fontSize = 14.sp)
                Button(
                    onClick = { s.showAbandonDialog.value = true },
                    modifier = Modifier.fillMaxWidth(),
                    colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFDC2626)),
                    content = abandonButtonContent
                )
            }
            // A direct scan skips the list and the confirmation step. Any known code opens that
            // vehicle's inspection.
            Button(onClick = { s.launchScan(ScanPurpose.SELECT) }, modifier = Modifier.fillMaxWidth(), content = scanQrButtonContent)
        }
        ScreenList {
            // The item content receives the confirm-dialog states, so a list choice leads into the
            // confirm dialog below.
            items(items.size, itemContent = VehicleItemContent(items, s.vehicleToConfirm, s.showVehicleConfirmDialog))
        }
    }
    val chosen = s.vehicleToConfirm.value
    // Needs both the flag and a chosen vehicle, so a set flag with no selection shows nothing.
    if (s.showVehicleConfirmDialog.value && chosen != null) {
        AlertDialog(
            onDismissRequest = { s.showVehicleConfirmDialog.value = false },
            title = inspectionConfirmVehicleTitle,
            text = { Text("Zeskanuj kod QR pojazdu ${chosen.make_model} (${chosen.registration_number}), aby rozpocząć jego kontrolę.") },
            confirmButton = { TextButton(onClick = { s.launchScan(ScanPurpose.CONFIRM) }, content = inspectionScanCodeButtonText) },
            dismissButton = { TextButton(onClick = { s.showVehicleConfirmDialog.value = false }, content = inspectionCancelTextButton) }
        )
    }
    if (s.showAbandonDialog.value) {
        AlertDialog(
            onDismissRequest = { s.showAbandonDialog.value = false },
            title = abandonVehicleTitle,
            text = { Text("Czy potwierdzasz porzucenie pojazdu ${s.activeVehicle.value?.make_model.orEmpty()}?") },
            confirmButton = {
                TextButton(onClick = {
                    s.scope.launch { resetAbandonInspection(s.settingsManager, s.activeVehicle, s.showAbandonDialog, s.currentState) }
                }, content = abandonConfirmButtonText)
            },
            dismissButton = { TextButton(onClick = { s.showAbandonDialog.value = false }, content = abandonCancelTextButton) }
        )
    }
}

@Composable
internal fun VehicleInspectionScreen(s: DashboardStates) {
    // Without a selected vehicle the screen is empty. openInspection always sets the selection
    // first.
    val vehicle = s.selectedVehicleForInspection.value ?: return
    val mileage = remember { mutableStateOf("") }
    // The list order is fixed, and each condition starts as "Dobry". The Save handler reads them
    // by position, from visual condition at index 0 to tires at index 4.
    val conditions = remember { listOf("Stan wizualny", "Poziom oleju", "Poziom płynów", "Oświetlenie", "Stan opon").map { it to mutableStateOf("Dobry") } }
    val notes = remember { mutableStateOf("") }
    // New inspections start as working until the driver taps the other button.
    val vehicleStatus = remember { mutableStateOf(STATUS_WORKING) }
    val error = remember { mutableStateOf("") }
    Column {
        ScreenHeader("Kontrola pojazdu", inspectionBackIcon) { s.currentState.value = DashboardState.VEHICLES }
        ScreenList {
            item {
                Text("${vehicle.make_model} • ${vehicle.registration_number}", color = slate900, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                OutlinedTextField(
                    value = mileage.value,
                    onValueChange = { mileage.value = it.filter(Char::isDigit) },
                    modifier = Modifier.fillMaxWidth(),
                    label = mileageLabel,
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)
                )
            }
            conditions.forEach { (label, value) -> item { ConditionChoice(label, value) } }
            item {
                OutlinedTextField(notes.value, { notes.value = it }, Modifier.fillMaxWidth(), label = { Text("Uwagi") })
                Text("Czy pojazd jest sprawny?", color = slate900, fontWeight = FontWeight.Bold, modifier = Modifier.padding(top = 8.dp))
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    StatusButton(vehicleStatus, STATUS_WORKING, Color(0xFF16A34A), yesWorkingButtonText)
                    StatusButton(vehicleStatus, STATUS_NOT_WORKING, Color(0xFFDC2626), notWorkingButtonText)
                }
                if (error.value.isNotEmpty()) Text(error.value, color = Color(0xFFDC2626))
                Button(
                    onClick = {
                        val km = mileage.value.toIntOrNull()
                        val user = s.loggedUser.value
                        if (km == null || user == null) {
                            // The same message appears when there is no logged-in user, even if
                            // the mileage is valid.
                            error.value = "Podaj przebieg pojazdu."
                        } else {
                            // Reading by index depends on the order of the conditions list above.
                            // Reordering that list would fill the wrong fields.
                            val c = conditions.map { it.second.value }
                            val inspection = VehicleInspectionEntity(vehicle_id = vehicle.id, user_id = user.user_id, mileage = km,
                                visual_condition = c[0], oil_level = c[1], fluids_level = c[2], lighting_condition = c[3],
                                tires_condition = c[4], notes = notes.value, vehicle_status = vehicleStatus.value)
                            // Nothing on this screen changes until the coroutine finishes, and
                            // saveInspection then switches to HOME.
                            s.scope.launch { saveInspection(s, vehicle, inspection) }
                        }
                    },
                    modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
                    content = confirmAndSaveButtonText
                )
            }
        }
    }
}

// The inspection waits in Room for upload; its vehicle becomes the active one.
private suspend fun saveInspection(s: DashboardStates, vehicle: VehicleEntity, inspection: VehicleInspectionEntity) {
    // Saved locally first, so the inspection is kept even if the upload below does not happen.
    s.authRepository.saveVehicleInspectionLocally(inspection)
    // The vehicle id is passed to saveActiveVehicle together with the current time.
    s.settingsManager.saveActiveVehicle(vehicle.id, System.currentTimeMillis())
    // The shown active vehicle gets the status just chosen, without reloading the vehicle list.
    s.activeVehicle.value = vehicle.copy(status = inspection.vehicle_status)
    // While offline, the inspection stays pending until the sync dialog on the home screen runs
    // syncPendingVehicleInspections.
    if (s.isOnline) s.authRepository.syncPendingVehicleInspections()
    s.toast("Kontrola pojazdu zapisana.")
    s.currentState.value = DashboardState.HOME
}

@Composable
private fun ConditionChoice(label: String, value: MutableState<String>) {
    Column {
        Text(label, color = slate800, fontSize = 14.sp)
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Exactly one option shows as selected, the one equal to the stored value. Tapping an
            // option replaces the value.
            listOf("Dobry", "Do poprawy", "Zły").forEach { option ->
                FilterChip(selected = value.value == option, onClick = { value.value = option }, label = { Text(option) })
            }
        }
    }
}

@Composable
private fun androidx.compose.foundation.layout.RowScope.StatusButton(
    status: MutableState<String>,
    value: String,
    color: Color,
    content: @Composable androidx.compose.foundation.layout.RowScope.() -> Unit
) {
    // The chosen status is shown as a filled button in its own colour that does nothing when
    // tapped. The other status is an outlined button that switches to it. Both take equal weight,
    // so they share the row evenly.
    if (status.value == value) {
        Button(onClick = {}, modifier = Modifier.weight(1f), colors = ButtonDefaults.buttonColors(containerColor = color), content = content)
    } else {
        OutlinedButton(onClick = { status.value = value }, modifier = Modifier.weight(1f), content = content)
    }
}
