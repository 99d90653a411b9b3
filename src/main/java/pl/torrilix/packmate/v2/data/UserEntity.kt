package pl.torrilix.packmate.v2.data

import androidx.room.Entity
import androidx.room.PrimaryKey

// Tabela użytkowników
@Entity(tableName = "users")
data class UserEntity(
    @PrimaryKey val user_id: Int,
    val login: String?,
    val pass: String?,
    val name: String?,
    val surname: String?,
    val is_driver: Int?,
    val privileges: String?,
    val routes: String?
)
