/*
 * Gets a temporary image URI and path from the repository, keeps both in state, then opens the
 * camera to write there.
 */
package pl.torrilix.packmate.v2

import android.net.Uri

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState

internal suspend fun launchReturnCamera(
    authRepository: AuthRepository,
    returnCameraLauncher: ManagedActivityResultLauncher<Uri, Boolean>,
    tempCameraUri: MutableState<Uri?>,
    tempCameraPath: MutableState<String?>
) {
    val (uri, path) = authRepository.createTempImageUri()
    // Both values are saved before launching, so they are already set when the camera returns.
    tempCameraUri.value = uri
    tempCameraPath.value = path
    returnCameraLauncher.launch(uri)
}
