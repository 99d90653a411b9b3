/*
 * Names the nine dashboard screens that one state value can select.
 */
package pl.torrilix.packmate.v2

enum class DashboardState {
    HOME, ROUTES, WAYBILLS, WAYBILL_DETAILS, CLIENT_DETAILS, RETURNS, RETURNS_CLIENT_DETAILS, VEHICLES, VEHICLE_INSPECTION
}
