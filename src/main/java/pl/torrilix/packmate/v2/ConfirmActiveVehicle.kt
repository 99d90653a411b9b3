/*
 * Confirms the current vehicle by saving its id again with the current time, closes the hourly
 * verification dialog and shows a thank-you toast.
 */
package pl.torrilix.packmate.v2

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import pl.torrilix.packmate.v2.data.VehicleEntity

internal suspend fun confirmActiveVehicle(
    context: Context,
    settingsManager: SettingsManager,
    activeVehicle: MutableState<VehicleEntity?>,
    showHourlyVerificationDialog: MutableState<Boolean>
) {
    // A vehicle must be selected; a null value throws here before anything is saved.
    settingsManager.saveActiveVehicle(activeVehicle.value!!.id, System.currentTimeMillis())
    showHourlyVerificationDialog.value = false
    Toast.makeText(context, "Dziękujemy. Pojazd potwierdzony.", Toast.LENGTH_SHORT).show()
}
