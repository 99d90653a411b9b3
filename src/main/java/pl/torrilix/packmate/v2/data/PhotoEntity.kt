package pl.torrilix.packmate.v2.data

import androidx.room.Entity
import androidx.room.PrimaryKey

// Zdjęcia i Podpisy
@Entity(tableName = "waybill_photos")
data class PhotoEntity(
    @PrimaryKey(autoGenerate = true) val id: Int = 0,
    val list_id: String,
    val kl_numer: String,
    val file_path: String,
    val is_signature: Boolean,
    val created_at: Long = System.currentTimeMillis(),
    val is_synced: Boolean = false
)
