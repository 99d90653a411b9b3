/*
 * Clears the saved active vehicle, then clears the in-memory selection, closes the hourly abandon
 * dialog and sends the dashboard back to the home screen.
 */
package pl.torrilix.packmate.v2

import androidx.compose.runtime.MutableState
import pl.torrilix.packmate.v2.data.VehicleEntity

internal suspend fun abandonActiveVehicle(
    settingsManager: SettingsManager,
    activeVehicle: MutableState<VehicleEntity?>,
    showHourlyAbandonDialog: MutableState<Boolean>,
    currentState: MutableState<DashboardState>
) {
    settingsManager.clearActiveVehicle()
    activeVehicle.value = null
    showHourlyAbandonDialog.value = false
    currentState.value = DashboardState.HOME
}
