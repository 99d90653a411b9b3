/*
 * Room access object for the waybill tables: waybills are fetched by route_id, while points,
 * packages and photos are looked up by list_id, and package items by paczid. None of the methods
 * suspend, so each runs synchronously on the caller's thread. Bulk reloads pair a deleteAll call
 * with the matching insertAll. Photos follow a sync cycle instead: insert, fetch unsynced, mark
 * synced, then purge synced rows.
 */
package pl.torrilix.packmate.v2.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface WaybillDao {
    @Query("SELECT * FROM waybills WHERE route_id = :routeId")
    fun getWaybillsForRoute(routeId: String): List<WaybillEntity>

    /**
     * Both list_id and kl_numer must match; if no package has that pair, an empty list comes back.
     */
    @Query("SELECT * FROM waybill_packages WHERE list_id = :listId AND kl_numer = :klNumer")
    fun getPackagesForClient(listId: String, klNumer: String): List<WaybillPackageEntity>

    @Query("SELECT * FROM waybill_points WHERE list_id = :listId")
    fun getPointsForWaybill(listId: String): List<WaybillPointEntity>

    // Pobieranie produktów konkretnej paczki
    @Query("SELECT * FROM package_items WHERE paczid = :paczid")
    fun getItemsForPackage(paczid: String): List<PackageItemEntity>

    @Query("SELECT * FROM waybill_photos WHERE list_id = :listId AND kl_numer = :klNumer")
    fun getPhotosForClient(listId: String, klNumer: String): List<PhotoEntity>

    /**
     * Room stores Boolean as an integer, so 0 selects rows whose is_synced is still false.
     */
    @Query("SELECT * FROM waybill_photos WHERE is_synced = 0")
    fun getUnsyncedPhotos(): List<PhotoEntity>

    /**
     * An id with no matching row updates nothing and raises no error.
     */
    @Query("UPDATE waybill_photos SET is_synced = 1 WHERE id = :photoId")
    fun markPhotoAsSynced(photoId: Int)

    @Query("DELETE FROM waybill_photos WHERE id = :photoId")
    fun deletePhoto(photoId: Int)

    /**
     * REPLACE deletes any row that clashes on a key and inserts the new one, so the old photo is
     * overwritten as a whole.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertPhoto(photo: PhotoEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAllWaybills(waybills: List<WaybillEntity>)

    /**
     * Package rows get generated ids; REPLACE matches an earlier row only by its unique paczid, so
     * clear with deleteAllPackages before reloading.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAllPackages(packages: List<WaybillPackageEntity>)

    /**
     * Point ids are generated and no unique index exists, so inserting the same points twice
     * stores duplicates; clear with deleteAllPoints first.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAllPoints(points: List<WaybillPointEntity>)

    // Zapisywanie produktów paczek
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAllPackageItems(items: List<PackageItemEntity>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAllPhotos(photos: List<PhotoEntity>)

    /**
     * Clears waybills only; packages, points, items and photos each need their own delete.
     */
    @Query("DELETE FROM waybills")
    fun deleteAllWaybills()

    @Query("DELETE FROM waybill_packages")
    fun deleteAllPackages()

    @Query("DELETE FROM waybill_points")
    fun deleteAllPoints()

    // Czyszczenie tabeli produktów paczek
    @Query("DELETE FROM package_items")
    fun deleteAllPackageItems()

    /**
     * Unsynced photos survive this cleanup until markPhotoAsSynced sets their flag.
     */
    @Query("DELETE FROM waybill_photos WHERE is_synced = 1")
    fun deleteSyncedPhotos()
}
