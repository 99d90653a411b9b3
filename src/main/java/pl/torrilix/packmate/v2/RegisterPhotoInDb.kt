/*
 * Records a newly saved waybill photo or signature in the local database under its list and client
 * number, off the main thread.
 */
package pl.torrilix.packmate.v2

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import pl.torrilix.packmate.v2.data.PhotoEntity

suspend fun AuthRepository.registerPhotoInDb(
    listId: String,
    klNumer: String,
    absolutePath: String,
    isSignature: Boolean
) {
    withContext(Dispatchers.IO) {
        // Unlike return photos, klNumer is stored untrimmed here.
        val photo = PhotoEntity(
            list_id = listId,
            kl_numer = klNumer,
            file_path = absolutePath,
            is_signature = isSignature
        )
        waybillDao.insertPhoto(photo)
    }
}
