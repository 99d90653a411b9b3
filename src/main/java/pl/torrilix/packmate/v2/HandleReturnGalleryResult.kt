/*
 * Imports gallery picks as return photos of the selected client: each URI is copied to a local
 * file and registered under the client's kl_numer, then the list is reloaded, and when online,
 * pending photos are synced and the list reloaded again.
 */
package pl.torrilix.packmate.v2

import android.net.Uri
import androidx.compose.runtime.MutableState
import pl.torrilix.packmate.v2.data.ReturnPhotoEntity
import pl.torrilix.packmate.v2.data.ReturnPointEntity

suspend fun handleReturnGalleryResult(
    uris: List<Uri>,
    authRepository: AuthRepository,
    isOnline: Boolean,
    selectedReturnClient: MutableState<ReturnPointEntity?>,
    returnPhotos: MutableState<List<ReturnPhotoEntity>>
): Unit {
    // With no selected client or an empty URI list, nothing is written.
    if (selectedReturnClient.value != null) {
        var hasChanges = false
        for (uri in uris) {
            val localFile = authRepository.copyUriToLocalFile(uri)
            // URIs whose copy yields null are skipped without stopping the loop.
            if (localFile != null) {
                authRepository.registerReturnPhotoInDb(selectedReturnClient.value!!.kl_numer, localFile)
                hasChanges = true
            }
        }
        // Refresh and sync only when at least one photo was stored.
        if (hasChanges) {
            returnPhotos.value = authRepository.getReturnPhotosForClient(selectedReturnClient.value!!.kl_numer)
            if (isOnline) {
                authRepository.syncPendingReturnPhotos()
                returnPhotos.value = authRepository.getReturnPhotosForClient(selectedReturnClient.value!!.kl_numer)
            }
        }
    }
}
