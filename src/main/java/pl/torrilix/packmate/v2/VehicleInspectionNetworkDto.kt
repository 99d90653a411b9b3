/*
 * Bundles vehicle and user ids, an integer mileage, and free-text condition, level, notes and
 * status fields into one value whose fields are all non-null.
 */
package pl.torrilix.packmate.v2

data class VehicleInspectionNetworkDto(
    val vehicle_id: Int,
    val user_id: Int,
    val mileage: Int,
    val visual_condition: String,
    val oil_level: String,
    val fluids_level: String,
    val lighting_condition: String,
    val tires_condition: String,
    val notes: String,
    val vehicle_status: String
)
