/*
 * Deletes one return photo in the background, then reloads the photo list for whichever return
 * client is selected.
 */
package pl.torrilix.packmate.v2

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import pl.torrilix.packmate.v2.data.ReturnPhotoEntity
import pl.torrilix.packmate.v2.data.ReturnPointEntity

internal class DeleteReturnPhotoClick(
    private val coroutineScope: CoroutineScope,
    private val authRepository: AuthRepository,
    private val photo: ReturnPhotoEntity,
    private val selectedReturnClient: MutableState<ReturnPointEntity?>,
    private val returnPhotos: MutableState<List<ReturnPhotoEntity>>
) : () -> Unit {
    override fun invoke() {
        coroutineScope.launch {
            authRepository.deleteReturnPhoto(photo)
            // The selection is read only after the delete completes; with no client selected, the
            // shown list stays unchanged.
            val client = selectedReturnClient.value
            if (client != null) {
                returnPhotos.value = authRepository.getReturnPhotosForClient(client.kl_numer)
            }
        }
    }
}
