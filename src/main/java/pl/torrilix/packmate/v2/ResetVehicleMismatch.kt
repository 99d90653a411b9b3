/*
 * Handles a scan of a vehicle that differs from the active one. It drops the active vehicle,
 * closes the mismatch dialog and opens the inspection for the newly scanned vehicle.
 */
package pl.torrilix.packmate.v2

import androidx.compose.runtime.MutableState
import pl.torrilix.packmate.v2.data.VehicleEntity

suspend fun resetVehicleMismatch(
    settingsManager: SettingsManager,
    activeVehicle: MutableState<VehicleEntity?>,
    showVehicleMismatchDialog: MutableState<Boolean>,
    newlyScannedVehicle: MutableState<VehicleEntity?>,
    selectedVehicleForInspection: MutableState<VehicleEntity?>,
    currentState: MutableState<DashboardState>
) {
    settingsManager.clearActiveVehicle()
    activeVehicle.value = null
    showVehicleMismatchDialog.value = false
    // This is copied before the state switch so the inspection screen opens with the new vehicle.
    // A null scan is passed through as null.
    selectedVehicleForInspection.value = newlyScannedVehicle.value
    currentState.value = DashboardState.VEHICLE_INSPECTION
}
