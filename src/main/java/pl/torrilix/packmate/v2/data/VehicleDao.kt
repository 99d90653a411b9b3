/*
 * Room DAO for the vehicles and vehicle_inspections tables: it reads, bulk-stores and clears
 * vehicles, sets one vehicle's status, and stores inspections that can be listed while unsynced
 * and deleted by id.
 */
package pl.torrilix.packmate.v2.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface VehicleDao {

    // --- Vehicles ---
    @Query("SELECT * FROM vehicles")
    fun getAllVehicles(): List<VehicleEntity>

    /**
     * REPLACE overwrites a row whose id already exists instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAllVehicles(vehicles: List<VehicleEntity>)

    /**
     * An unknown vehicleId updates zero rows without error.
     */
    @Query("UPDATE vehicles SET status = :newStatus WHERE id = :vehicleId")
    fun updateVehicleStatus(vehicleId: Int, newStatus: String)

    @Query("DELETE FROM vehicles")
    fun deleteAllVehicles()

    // --- VehicleInspection ---
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertInspection(inspection: VehicleInspectionEntity)

    /**
     * Returns an empty list when no inspection has is_synced = 0.
     */
    @Query("SELECT * FROM vehicle_inspections WHERE is_synced = 0")
    fun getUnsyncedInspections(): List<VehicleInspectionEntity>

    @Query("DELETE FROM vehicle_inspections WHERE id = :inspectionId")
    fun deleteInspection(inspectionId: Int)
}
