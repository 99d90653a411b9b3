/*
 * Writes a downloaded snapshot into local storage. Users are inserted on top of existing rows.
 * Waybills, points, packages, package items and vehicles are each cleared and then reinserted.
 * Photos go through deleteSyncedPhotos before their insert.
 */
package pl.torrilix.packmate.v2

import pl.torrilix.packmate.v2.data.PackageItemEntity
import pl.torrilix.packmate.v2.data.PhotoEntity
import pl.torrilix.packmate.v2.data.UserEntity
import pl.torrilix.packmate.v2.data.VehicleEntity
import pl.torrilix.packmate.v2.data.WaybillEntity
import pl.torrilix.packmate.v2.data.WaybillPackageEntity
import pl.torrilix.packmate.v2.data.WaybillPointEntity

suspend fun AuthRepository.syncUsers(
    entities: List<UserEntity>,
    waybillEntities: List<WaybillEntity>,
    pointEntities: List<WaybillPointEntity>,
    packageEntities: List<WaybillPackageEntity>,
    packageItemEntities: List<PackageItemEntity>,
    photoEntities: List<PhotoEntity>,
    vehicleEntities: List<VehicleEntity>
) {
    // No delete comes first here, so users missing from the list stay stored.
    dao.insertUsers(entities)
    
    // Full replace of waybills
    waybillDao.deleteAllWaybills()
    waybillDao.insertAllWaybills(waybillEntities)
    
    // Points, packages and items are replaced as well
    waybillDao.deleteAllPoints()
    waybillDao.insertAllPoints(pointEntities)
    
    // Each table is deleted before its insert, so the rows just written are never wiped.
    waybillDao.deleteAllPackages()
    waybillDao.insertAllPackages(packageEntities)
    
    waybillDao.deleteAllPackageItems()
    waybillDao.insertAllPackageItems(packageItemEntities)
    
    // Only synced photos are deleted before inserting the new ones
    waybillDao.deleteSyncedPhotos()
    waybillDao.insertAllPhotos(photoEntities)

    // Vehicles live in a separate DAO but follow the same clear-then-insert order.
    vehicleDao.deleteAllVehicles()
    vehicleDao.insertAllVehicles(vehicleEntities)
}
