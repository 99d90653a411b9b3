/*
 * Starts a new work day by forgetting the active vehicle in storage and memory, returning to home
 * and telling the user, in Polish, that a new vehicle inspection is needed.
 */
package pl.torrilix.packmate.v2

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import pl.torrilix.packmate.v2.data.VehicleEntity

suspend fun resetNewWorkDay(
    settingsManager: SettingsManager,
    context: Context,
    activeVehicle: MutableState<VehicleEntity?>,
    currentState: MutableState<DashboardState>
) {
    settingsManager.clearActiveVehicle()
    activeVehicle.value = null
    currentState.value = DashboardState.HOME
    Toast.makeText(context, "Nowy dzień pracy. Wymagana nowa inspekcja pojazdu.", Toast.LENGTH_LONG).show()
}
