/*
 * Every field is a nullable string, so readers must handle any of them being absent.
 */
package pl.torrilix.packmate.v2

data class WaybillNetworkDto(
    val id: String?,
    val nr: String?,
    val data: String?,
    val route_id: String?,
    val route_name: String?
)
