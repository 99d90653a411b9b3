package pl.torrilix.packmate.v2

// Paczki
data class WaybillPackageNetworkDto(
    val list_id: String?,
    val kl_numer: String?,
    val pacztyp: String?,
    val paczid: String?,
    val ilpoz: Int?,
    val sztuk: Int?
)
