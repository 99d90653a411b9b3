/*
 * Repository calls may suspend, and the selected waybill and point are re-read from Compose state
 * at each use. The reloaded list is written back into clientPhotos for readers of that state.
 */
package pl.torrilix.packmate.v2

import android.net.Uri
import androidx.compose.runtime.MutableState
import pl.torrilix.packmate.v2.data.PhotoEntity
import pl.torrilix.packmate.v2.data.WaybillEntity
import pl.torrilix.packmate.v2.data.WaybillPointEntity

// Copies the picked gallery images to local files, registers them for the selected
// client point and reloads its photos; when online, pending photos are synced first.
internal suspend fun galleryPhotoUpload(
    uris: List<Uri>,
    authRepository: AuthRepository,
    isOnline: Boolean,
    selectedWaybill: MutableState<WaybillEntity?>,
    selectedClientPoint: MutableState<WaybillPointEntity?>,
    clientPhotos: MutableState<List<PhotoEntity>>
) {
    // Without both a waybill and a client point there is nothing to attach photos to, so the call
    // does nothing.
    if (selectedWaybill.value == null || selectedClientPoint.value == null) return
    var savedCount = 0
    uris.forEach { uri ->
        val local = authRepository.copyUriToLocalFile(uri)
        // A null copy result skips that image without stopping the loop.
        if (local != null) {
            authRepository.registerPhotoInDb(
                selectedWaybill.value!!.id,
                selectedClientPoint.value!!.kl_numer,
                local,
                false
            )
            savedCount++
        }
    }
    // An empty uris list, or every copy failing, leaves the list untouched and skips syncing.
    if (savedCount == 0) return
    clientPhotos.value = authRepository.getPhotosForClient(
        selectedWaybill.value!!.id,
        selectedClientPoint.value!!.kl_numer
    )
    if (isOnline) {
        authRepository.syncPendingPhotos()
        // Reloaded again so the list shows what the sync left behind.
        clientPhotos.value = authRepository.getPhotosForClient(
            selectedWaybill.value!!.id,
            selectedClientPoint.value!!.kl_numer
        )
    }
}
