/*
 * Saves a return client through the repository in a coroutine, then selects the returned entity
 * and switches the dashboard to the return client details screen.
 */
package pl.torrilix.packmate.v2

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import pl.torrilix.packmate.v2.data.ReturnPointEntity

/**
 * Implementing () -> Unit lets an instance be passed directly wherever a click callback is
 * expected.
 */
internal class ReturnClientSaveAction(
    private val coroutineScope: CoroutineScope,
    private val authRepository: AuthRepository,
    private val dto: ReturnClientNetworkDto,
    private val selectedReturnClient: MutableState<ReturnPointEntity?>,
    private val currentState: MutableState<DashboardState>,
) : () -> Unit {
    override fun invoke() {
        coroutineScope.launch {
            val entity = authRepository.saveReturnClient(dto)
            // Both state writes run only after saveReturnClient returns, so if the save throws,
            // neither the selection nor the screen changes.
            selectedReturnClient.value = entity
            currentState.value = DashboardState.RETURNS_CLIENT_DETAILS
        }
    }
}
