/*
 * Deletes one photo in the background, then reloads the selected client's photos from the
 * repository into shared Compose state.
 */
package pl.torrilix.packmate.v2

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import pl.torrilix.packmate.v2.data.PhotoEntity
import pl.torrilix.packmate.v2.data.WaybillEntity
import pl.torrilix.packmate.v2.data.WaybillPointEntity

class DeletePhotoAction(
    private val coroutineScope: CoroutineScope,
    private val authRepository: AuthRepository,
    private val photo: PhotoEntity,
    private val selectedWaybill: MutableState<WaybillEntity?>,
    private val selectedClientPoint: MutableState<WaybillPointEntity?>,
    private val clientPhotos: MutableState<List<PhotoEntity>>
) {
    operator fun invoke() {
        coroutineScope.launch {
            // The reload runs only after deletePhoto returns; if it throws, the coroutine stops
            // and the list is left unchanged.
            authRepository.deletePhoto(photo)
            // Reload the photo list only while a waybill and a client point are both selected
            val wb = selectedWaybill.value
            // The selections are read after the delete, so a change made meanwhile decides which
            // client's photos are loaded.
            val point = selectedClientPoint.value
            if (wb != null && point != null) {
                val updatedPhotos = authRepository.getPhotosForClient(wb.id, point.kl_numer)
                // The whole list is replaced with the repository's current result.
                clientPhotos.value = updatedPhotos
            }
        }
    }
}
