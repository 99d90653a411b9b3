/*
 * Room row for one waybill point, selected by list_id; only id has a default, so every other field
 * must be supplied on construction.
 */
package pl.torrilix.packmate.v2.data

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "waybill_points")
data class WaybillPointEntity(
    @PrimaryKey(autoGenerate = true) val id: Int = 0,
    val list_id: String,
    val kl_numer: String,
    val skr: String,
    val miasto: String,
    val ulica: String,
    val kod: String,
    val tel: String,
    val il_paczek_kl: Int
)
