/*
 * Room row for one goods line inside a package, tied to its parent package by paczid.
 */
package pl.torrilix.packmate.v2.data

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Deleting a package also deletes its item rows, and the paczid index speeds up that lookup.
 */
@Entity(
    tableName = "package_items",
    foreignKeys = [
        ForeignKey(
            entity = WaybillPackageEntity::class,
            parentColumns = ["paczid"],
            childColumns = ["paczid"],
            onDelete = ForeignKey.CASCADE
        )
    ],
    indices = [Index(value = ["paczid"])]
)
data class PackageItemEntity(
    val paczid: String,
    val towar_id: String,
    val symbol: String,
    val nazwa: String,
    val ilosc: Float
) {
    /**
     * It is declared outside the constructor, so equals, hashCode and copy ignore it, and a value
     * of 0 lets Room assign it.
     */
    @PrimaryKey(autoGenerate = true) var id: Int = 0
}
