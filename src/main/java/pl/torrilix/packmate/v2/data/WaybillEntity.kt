/*
 * Room row for one waybill, keyed by a caller-supplied string id and queried by route_id.
 */
package pl.torrilix.packmate.v2.data

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "waybills")
data class WaybillEntity(
    @PrimaryKey val id: String,
    val nr: String,
    val data: String,
    val route_id: String,
    val route_name: String
)
