/*
 * Room row for one waybill package, fetched by list_id and kl_numer; the unique index makes
 * paczid, not the generated id, identify a package.
 */
package pl.torrilix.packmate.v2.data

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(tableName = "waybill_packages", indices = [Index(value = ["paczid"], unique = true)])
data class WaybillPackageEntity(
    @PrimaryKey(autoGenerate = true) val id: Int = 0,
    val list_id: String,
    val kl_numer: String,
    val pacztyp: String,
    val paczid: String,
    val ilpoz: Int,
    val sztuk: Int
)
