/*
 * Records a locally taken return photo for a client as a row flagged not yet synced.
 */
package pl.torrilix.packmate.v2

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import pl.torrilix.packmate.v2.data.ReturnPhotoEntity

suspend fun AuthRepository.registerReturnPhotoInDb(klNumer: String, absolutePath: String) {
    withContext(Dispatchers.IO) {
        // The client number is trimmed to match the rows written when photos are fetched from the
        // server.
        val photo = ReturnPhotoEntity(
            kl_numer = klNumer.trim(),
            file_path = absolutePath,
            is_synced = false
        )
        returnDao.insertPhoto(photo)
    }
}
