/*
 * Data holder pairing a route_id with a route_name; neither may be null.
 */
package pl.torrilix.packmate.v2

data class RouteDto(
    val route_id: String,
    val route_name: String
)
