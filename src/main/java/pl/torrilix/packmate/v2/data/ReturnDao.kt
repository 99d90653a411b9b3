/*
 * Keeps return points keyed by client number together with their photos, and can list photos per
 * client, find unsynced ones, and drop them singly or once synced.
 */
package pl.torrilix.packmate.v2.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface ReturnDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertReturnPoint(point: ReturnPointEntity)

    @Query("SELECT * FROM return_points")
    fun getAllReturnPoints(): List<ReturnPointEntity>

    @Query("DELETE FROM return_points WHERE kl_numer = :klNumer")
    fun deleteReturnPoint(klNumer: String)

    @Insert
    fun insertPhoto(photo: ReturnPhotoEntity)

    @Insert
    fun insertAllPhotos(photos: List<ReturnPhotoEntity>)

    @Query("SELECT * FROM return_photos WHERE kl_numer = :klNumer")
    fun getPhotosForClient(klNumer: String): List<ReturnPhotoEntity>

    /**
     * Room stores Boolean as an integer, so unsynced rows hold 0.
     */
    @Query("SELECT * FROM return_photos WHERE is_synced = 0")
    fun getUnsyncedPhotos(): List<ReturnPhotoEntity>

    @Query("DELETE FROM return_photos WHERE id = :photoId")
    fun deletePhoto(photoId: Int)

    /**
     * Only photos flagged as synced are removed, so a client's unsent photos survive.
     */
    @Query("DELETE FROM return_photos WHERE kl_numer = :klNumer AND is_synced = 1")
    fun deleteSyncedPhotosForClient(klNumer: String)
}
