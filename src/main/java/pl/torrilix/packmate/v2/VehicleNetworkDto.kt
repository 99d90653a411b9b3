/*
 * Holds a vehicle's integer id and non-null descriptive strings, including two QR-related
 * references.
 */
package pl.torrilix.packmate.v2

data class VehicleNetworkDto(
    val id: Int,
    val make_model: String,
    val registration_number: String,
    val route: String,
    val fuel: String,
    val qr_code_ref: String,
    val status: String,
    val qr_code_engine: String
)
