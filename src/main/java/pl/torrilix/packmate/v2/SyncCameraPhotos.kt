/*
 * Registers a photo that the camera wrote to a temporary path. It compresses the photo, records it
 * against the selected waybill and client point, and reloads that client's photo list. When
 * online, it also syncs pending photos and reloads the list again.
 */
package pl.torrilix.packmate.v2

import androidx.compose.runtime.MutableState
import pl.torrilix.packmate.v2.data.PhotoEntity
import pl.torrilix.packmate.v2.data.WaybillEntity
import pl.torrilix.packmate.v2.data.WaybillPointEntity

suspend fun syncCameraPhotos(
    authRepository: AuthRepository,
    isOnline: Boolean,
    selectedWaybill: MutableState<WaybillEntity?>,
    selectedClientPoint: MutableState<WaybillPointEntity?>,
    tempCameraPath: MutableState<String?>,
    clientPhotos: MutableState<List<PhotoEntity>>
) {
    // If the waybill, the client point or the path is missing, there is nothing to register, so it
    // returns without changes.
    if (selectedWaybill.value == null || selectedClientPoint.value == null || tempCameraPath.value == null) return

    val path = tempCameraPath.value!!
    authRepository.optimizeImage(path)
    authRepository.registerPhotoInDb(selectedWaybill.value!!.id, selectedClientPoint.value!!.kl_numer, tempCameraPath.value!!, false)
    
    // Reloading before the sync shows the new photo even when offline.
    clientPhotos.value = authRepository.getPhotosForClient(selectedWaybill.value!!.id, selectedClientPoint.value!!.kl_numer)
    
    if (isOnline) {
        authRepository.syncPendingPhotos()
        // Reloading after the sync makes the list reflect whatever the sync changed.
        clientPhotos.value = authRepository.getPhotosForClient(selectedWaybill.value!!.id, selectedClientPoint.value!!.kl_numer)
    }
}
