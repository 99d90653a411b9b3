/*
 * Records a photo just taken with the camera as a return photo of the selected client and
 * refreshes the shown list; if either the selected client or the temporary file path is null,
 * nothing happens.
 */
package pl.torrilix.packmate.v2

import androidx.compose.runtime.MutableState
import pl.torrilix.packmate.v2.data.ReturnPhotoEntity
import pl.torrilix.packmate.v2.data.ReturnPointEntity

suspend fun handleReturnCameraResult(
    authRepository: AuthRepository,
    isOnline: Boolean,
    selectedReturnClient: MutableState<ReturnPointEntity?>,
    tempCameraPath: MutableState<String?>,
    returnPhotos: MutableState<List<ReturnPhotoEntity>>
): Unit {
    if (selectedReturnClient.value != null) {
        if (tempCameraPath.value != null) {
            authRepository.optimizeImage(tempCameraPath.value!!)
            authRepository.registerReturnPhotoInDb(selectedReturnClient.value!!.kl_numer, tempCameraPath.value!!)
            // The list is reloaded before any sync so the new photo shows even offline, then
            // reloaded once more after syncing.
            returnPhotos.value = authRepository.getReturnPhotosForClient(selectedReturnClient.value!!.kl_numer)
            if (isOnline) {
                authRepository.syncPendingReturnPhotos()
                returnPhotos.value = authRepository.getReturnPhotosForClient(selectedReturnClient.value!!.kl_numer)
            }
        }
    }
}
