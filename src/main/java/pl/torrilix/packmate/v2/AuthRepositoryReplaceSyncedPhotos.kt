/*
 * Replaces the stored synced photos with the given list by deleting first, then inserting.
 */
package pl.torrilix.packmate.v2

import pl.torrilix.packmate.v2.data.PhotoEntity

suspend fun AuthRepository.replaceSyncedPhotos(photoEntities: List<PhotoEntity>) {
    waybillDao.deleteSyncedPhotos()
    waybillDao.insertAllPhotos(photoEntities)
}
