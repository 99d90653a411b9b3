/*
 * Plain data holder for one item record; every field may be null.
 */
package pl.torrilix.packmate.v2

data class PackageItemNetworkDto(
    val paczid: String?,
    val towar_id: String?,
    val symbol: String?,
    val nazwa: String?,
    val ilosc: Float?      // jest liczbą
)
