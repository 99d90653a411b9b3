/*
 * Data holder pairing a kl_numer with a name; both are non-null.
 */
package pl.torrilix.packmate.v2

data class ReturnPhotoNetworkDto(
    val kl_numer: String,
    val name: String
)
