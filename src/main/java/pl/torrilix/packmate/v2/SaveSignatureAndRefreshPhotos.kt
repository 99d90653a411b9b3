/*
 * Saves a signature bitmap for the selected waybill and client point, reloads that client's photos
 * and closes the signature dialog. When online, it also syncs pending photos and then reloads the
 * list again.
 */
package pl.torrilix.packmate.v2

import android.graphics.Bitmap
import androidx.compose.runtime.MutableState
import pl.torrilix.packmate.v2.data.PhotoEntity
import pl.torrilix.packmate.v2.data.WaybillEntity
import pl.torrilix.packmate.v2.data.WaybillPointEntity

internal suspend fun saveSignatureAndRefreshPhotos(
    repository: AuthRepository,
    rotatedBitmap: Bitmap,
    isOnline: Boolean,
    waybillState: MutableState<WaybillEntity?>,
    clientPointState: MutableState<WaybillPointEntity?>,
    photosState: MutableState<List<PhotoEntity>>,
    signatureDialogState: MutableState<Boolean>
) {
    // If either the waybill or the client point is not selected, it returns without saving and the
    // dialog stays open.
    val selectedWaybill = waybillState.value ?: return
    val selectedClient = clientPointState.value ?: return

    repository.saveSignatureBitmap(selectedWaybill.id, selectedClient.kl_numer, rotatedBitmap)
    // The selection is read again after each suspension point; if it was cleared meanwhile, the
    // one checked above is used.
    photosState.value = repository.getPhotosForClient((waybillState.value ?: selectedWaybill).id,
        (clientPointState.value ?: selectedClient).kl_numer)
    signatureDialogState.value = false

    // The second reload makes the list show the stored photos as they are after the sync.
    if (isOnline) {
        repository.syncPendingPhotos()
        photosState.value = repository.getPhotosForClient((waybillState.value ?: selectedWaybill).id,
            (clientPointState.value ?: selectedClient).kl_numer)
    }
}
