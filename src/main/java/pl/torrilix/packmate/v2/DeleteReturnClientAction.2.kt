package pl.torrilix.packmate.v2

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import pl.torrilix.packmate.v2.data.ReturnPointEntity

fun deleteReturnClientAction(
    coroutineScope: CoroutineScope,
    authRepository: AuthRepository,
    point: ReturnPointEntity,
    savedReturnClients: MutableState<List<ReturnPointEntity>>
) {
    coroutineScope.launch {
        authRepository.deleteReturnClient(point.kl_numer)
        // Reload only after the delete finishes; if it throws, the saved list keeps its old value.
        savedReturnClients.value = authRepository.getSavedReturnClients()
    }
}
