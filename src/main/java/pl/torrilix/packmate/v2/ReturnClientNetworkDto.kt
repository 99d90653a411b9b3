/*
 * Data holder for one client record; only kl_email and kl_tel may be null.
 */
package pl.torrilix.packmate.v2

data class ReturnClientNetworkDto(
    val kl_numer: String,
    val kl_nazwa: String,
    val kl_skr: String,
    val kl_nip: String,
    val kl_ulica: String,
    val kl_kod: String,
    val kl_miasto: String,
    val kl_email: String?,
    val kl_tel: String?
)
