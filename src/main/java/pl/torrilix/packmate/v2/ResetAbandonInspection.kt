/*
 * Abandons an inspection by forgetting the active vehicle in storage and memory, hiding the
 * abandon dialog and showing home.
 */
package pl.torrilix.packmate.v2

import androidx.compose.runtime.MutableState
import pl.torrilix.packmate.v2.data.VehicleEntity

suspend fun resetAbandonInspection(
    settingsManager: SettingsManager,
    activeVehicle: MutableState<VehicleEntity?>,
    showAbandonDialog: MutableState<Boolean>,
    currentState: MutableState<DashboardState>
) {
    // The stored vehicle is cleared first; the UI state changes only after this suspend call
    // returns.
    settingsManager.clearActiveVehicle()
    activeVehicle.value = null
    showAbandonDialog.value = false
    currentState.value = DashboardState.HOME
}
