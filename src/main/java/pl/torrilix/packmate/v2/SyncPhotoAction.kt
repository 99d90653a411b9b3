/*
 * A click action that retries waybill photos. It launches in the given scope, uploads all pending
 * photos, and then reloads the photos of the selected client point on the selected waybill.
 */
package pl.torrilix.packmate.v2

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import pl.torrilix.packmate.v2.data.PhotoEntity
import pl.torrilix.packmate.v2.data.WaybillEntity
import pl.torrilix.packmate.v2.data.WaybillPointEntity

/**
 * Retry of an unsent photo: uploads every pending photo, then reloads the client's list.
 */
internal class SyncPhotoAction(
    private val coroutineScope: CoroutineScope,
    private val authRepository: AuthRepository,
    private val photo: PhotoEntity,
    private val selectedWaybill: MutableState<WaybillEntity?>,
    private val selectedClientPoint: MutableState<WaybillPointEntity?>,
    private val clientPhotos: MutableState<List<PhotoEntity>>
) : () -> Unit {
    override fun invoke() {
        coroutineScope.launch {
            authRepository.syncPendingPhotos()
            // Both selections are read after the upload, and if either is null by then, the list
            // is left unchanged.
            val wb = selectedWaybill.value
            val point = selectedClientPoint.value
            if (wb != null && point != null) {
                // The reload queries by the waybill's id together with the point's kl_numer.
                clientPhotos.value = authRepository.getPhotosForClient(wb.id, point.kl_numer)
            }
        }
    }
}
