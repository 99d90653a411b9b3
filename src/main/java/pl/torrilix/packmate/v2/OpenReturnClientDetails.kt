/*
 * Selects a return point and switches the dashboard to its client details screen by writing both
 * shared Compose states passed in by the caller.
 */
package pl.torrilix.packmate.v2

import androidx.compose.runtime.MutableState
import pl.torrilix.packmate.v2.data.ReturnPointEntity

fun openReturnClientDetails(
    point: ReturnPointEntity,
    selectedReturnClient: MutableState<ReturnPointEntity?>,
    currentState: MutableState<DashboardState>
) {
    selectedReturnClient.value = point
    currentState.value = DashboardState.RETURNS_CLIENT_DETAILS
}
