/*
 * Room row for one vehicle inspection, tied to a vehicle_id and user_id, with mileage,
 * string-valued condition fields, notes and status; is_synced defaults to false.
 */
package pl.torrilix.packmate.v2.data

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "vehicle_inspections")
data class VehicleInspectionEntity(
    @PrimaryKey(autoGenerate = true) val id: Int = 0,
    val vehicle_id: Int,
    val user_id: Int,
    val mileage: Int,
    val visual_condition: String,
    val oil_level: String,
    val fluids_level: String,
    val lighting_condition: String,
    val tires_condition: String,
    val notes: String,
    val vehicle_status: String,
    val is_synced: Boolean = false
)
