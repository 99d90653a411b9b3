/*
 * Launches a retry in the caller's scope: every pending return photo is uploaded, and the selected
 * client's photo list is then reloaded. The icon composable supplies the retry button's content.
 */
package pl.torrilix.packmate.v2

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CloudUpload
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import pl.torrilix.packmate.v2.data.ReturnPhotoEntity
import pl.torrilix.packmate.v2.data.ReturnPointEntity

// Retry of an unsent return photo: uploads every pending one, then reloads the client's photos.
fun retryReturnPhotoSync(
    coroutineScope: CoroutineScope,
    authRepository: AuthRepository,
    photo: ReturnPhotoEntity,
    selectedReturnClient: MutableState<ReturnPointEntity?>,
    returnPhotos: MutableState<List<ReturnPhotoEntity>>
) {
    coroutineScope.launch {
        authRepository.syncPendingReturnPhotos()
        // The client is read after the upload finishes, so the one selected at that moment is
        // reloaded; with none selected the list stays as it is.
        val client = selectedReturnClient.value
        if (client != null) {
            returnPhotos.value = authRepository.getReturnPhotosForClient(client.kl_numer)
        }
    }
}

@Composable
fun retryIconContent() {
    // contentDescription gives screen readers the button's label.
    Icon(Icons.Filled.CloudUpload, contentDescription = "Wyślij ponownie")
}
