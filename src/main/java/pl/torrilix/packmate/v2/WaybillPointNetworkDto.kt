package pl.torrilix.packmate.v2

// Punkty
data class WaybillPointNetworkDto(
    val list_id: String?,
    val kl_numer: String?,
    val skr: String?,
    val miasto: String?,
    val ulica: String?,
    val kod: String?,
    val tel: String?,
    val il_paczek_kl: Int?
)
