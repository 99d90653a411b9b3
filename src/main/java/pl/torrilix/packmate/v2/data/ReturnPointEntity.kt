package pl.torrilix.packmate.v2.data

import androidx.room.Entity
import androidx.room.PrimaryKey

// Tabela punktów zwrotu
@Entity(tableName = "return_points")
data class ReturnPointEntity(
    @PrimaryKey val kl_numer: String,
    val kl_nazwa: String,
    val kl_skr: String,
    val kl_nip: String,
    val kl_ulica: String,
    val kl_kod: String,
    val kl_miasto: String,
    val kl_email: String?,
    val kl_tel: String?
)
