/*
 * Plain data holder for one photo record; all fields are non-null.
 */
package pl.torrilix.packmate.v2

data class PhotoNetworkDto(
    val list_id: String,
    val kl_numer: String,
    val file_name: String,
    val is_signature: Int
)
