package pl.torrilix.packmate.v2.data

import androidx.room.Entity
import androidx.room.PrimaryKey

// Tabela pojazdów
@Entity(tableName = "vehicles")
data class VehicleEntity(
    @PrimaryKey val id: Int,
    val make_model: String,
    val registration_number: String,
    val route: String,
    val fuel: String,
    val qr_code_ref: String,
    val status: String,
    val qr_code_engine: String
)
