/*
 * Downloads one client's return photo list from the server and mirrors it into the local table as
 * synced rows; any failure is only logged.
 */
package pl.torrilix.packmate.v2

import android.util.Log
import androidx.room.withTransaction
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import pl.torrilix.packmate.v2.data.ReturnPhotoEntity

suspend fun AuthRepository.fetchReturnPhotosFromServer(klNumer: String) {
    withContext(Dispatchers.IO) {
        try {
            val api = ApiClient.createService(ApiService::class.java)
            // The trimmed number is used both for the request and for the local delete, so both
            // address the same client key.
            val trimmedKl = klNumer.trim()
            val serverPhotos = api.getReturnPhotos(trimmedKl)
            // Each server record's name becomes file_path, so these rows hold a server-side name
            // rather than a local absolute path.
            val mappedPhotos = serverPhotos.map { dto ->
                ReturnPhotoEntity(
                    kl_numer = dto.kl_numer.trim(),
                    file_path = dto.name,
                    is_synced = true
                )
            }
            // Replace the client's synced photos with the server's list in one transaction
            db.withTransaction {
                returnDao.deleteSyncedPhotosForClient(trimmedKl)
                returnDao.insertAllPhotos(mappedPhotos)
            }
        } catch (e: Exception) {
            // Errors are swallowed; if the insert fails inside the transaction, Room rolls back
            // the delete too.
            Log.e("PackMateAuth", "Błąd pobierania zdjęć zwrotów z serwera: ${e.message}")
        }
    }
}
