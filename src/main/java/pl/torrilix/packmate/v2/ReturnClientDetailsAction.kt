/*
 * Opens one return client's details by storing it as the selected client before switching the
 * dashboard state, so the details screen finds its client already set.
 */
package pl.torrilix.packmate.v2

import androidx.compose.runtime.MutableState

internal class ReturnClientDetailsAction(
    private val point: pl.torrilix.packmate.v2.data.ReturnPointEntity,
    private val selectedReturnClient: MutableState<pl.torrilix.packmate.v2.data.ReturnPointEntity?>,
    private val currentState: MutableState<DashboardState>
) : () -> Unit {
    override fun invoke() {
        selectedReturnClient.component2().invoke(point)
        currentState.component2().invoke(DashboardState.RETURNS_CLIENT_DETAILS)
    }
}
