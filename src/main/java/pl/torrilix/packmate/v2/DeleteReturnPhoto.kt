/*
 * Removes a return photo's image file and its row in the return table, off the main thread.
 */
package pl.torrilix.packmate.v2

import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import pl.torrilix.packmate.v2.data.ReturnPhotoEntity

suspend fun AuthRepository.deleteReturnPhoto(photo: ReturnPhotoEntity) {
    withContext(Dispatchers.IO) {
        val file = File(photo.file_path)
        if (file.exists()) file.delete()
        // The row is deleted even when the file was already missing.
        returnDao.deletePhoto(photo.id)
    }
}
