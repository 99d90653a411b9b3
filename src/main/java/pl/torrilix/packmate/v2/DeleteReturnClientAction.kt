/*
 * Deletes a saved return client by its kl_numer inside a coroutine, then reloads the saved list
 * from the repository so the state matches what is stored. The class serves as a no-argument
 * callback and also prunes the shown search results. The plain function only refreshes the saved
 * list.
 */
package pl.torrilix.packmate.v2

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import pl.torrilix.packmate.v2.data.ReturnPointEntity

internal class DeleteReturnClientAction(
    private val coroutineScope: CoroutineScope,
    private val authRepository: AuthRepository,
    private val point: pl.torrilix.packmate.v2.data.ReturnPointEntity,
    private val savedReturnClients: MutableState<List<pl.torrilix.packmate.v2.data.ReturnPointEntity>>,
    private val localReturnSearchResults: MutableState<List<pl.torrilix.packmate.v2.data.ReturnPointEntity>?>
) : () -> Unit {
    override fun invoke() {
        coroutineScope.launch {
            authRepository.deleteReturnClient(point.kl_numer)
            // Reloading from the repository after the delete, rather than removing the item in
            // memory, keeps the list equal to what the repository holds.
            savedReturnClients.component2().invoke(authRepository.getSavedReturnClients())
            // Removing the deleted kl_numer updates the shown results without running the search
            // again. If no result list exists, it stays null.
            val filtered = localReturnSearchResults.component1()?.filter { it.kl_numer != point.kl_numer }
            localReturnSearchResults.component2().invoke(filtered)
        }
    }
}

fun deleteReturnClientAction(
    coroutineScope: CoroutineScope,
    authRepository: AuthRepository,
    point: ReturnPointEntity,
    savedReturnClients: MutableState<List<ReturnPointEntity>>
) {
    coroutineScope.launch {
        authRepository.deleteReturnClient(point.kl_numer)
        // The search results are left unchanged here, so a deleted point can stay visible in them
        // until the next search.
        savedReturnClients.value = authRepository.getSavedReturnClients()
    }
}
