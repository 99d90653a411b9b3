/*
 * Room row for one return photo file per client, timestamped when created and unsynced until
 * flagged.
 */
package pl.torrilix.packmate.v2.data

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "return_photos")
data class ReturnPhotoEntity(
    @PrimaryKey(autoGenerate = true) val id: Int = 0,
    val kl_numer: String,
    val file_path: String,
    val created_at: Long = System.currentTimeMillis(),
    val is_synced: Boolean = false
)
