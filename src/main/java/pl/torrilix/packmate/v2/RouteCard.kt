/*
 * Supplies a route list card. Its click selects the route and moves the dashboard to the waybill
 * list. Its content shows the route name above a details line. TitledCardContent is the two-line
 * layout that waybill cards use as well.
 */
package pl.torrilix.packmate.v2

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Selects the route, then shows its waybills.
class RouteCardClick(
    private val route: RouteDto,
    private val selectedRoute: MutableState<RouteDto?>,
    private val currentState: MutableState<DashboardState>
) : () -> Unit {
    /**
     * Both writes happen in the same click, so the waybill list opens with this route already
     * selected.
     */
    override fun invoke() {
        selectedRoute.value = route
        currentState.value = DashboardState.WAYBILLS
    }
}

/**
 * For route_id 7, the details line reads "Trasa 7" under the route name.
 */
fun RouteCardContent(route: RouteDto) = TitledCardContent(route.route_name, "Trasa ${route.route_id}")

// A list card's bold title over its grey details line.
internal fun TitledCardContent(title: String, details: String): @Composable ColumnScope.() -> Unit = {
    Text(title, modifier = Modifier.padding(16.dp, 16.dp, 16.dp, 4.dp), color = slate900, fontSize = 16.sp, fontWeight = FontWeight.Bold)
    Text(details, modifier = Modifier.padding(16.dp, 0.dp, 16.dp, 16.dp), color = slate600, fontSize = 14.sp)
}
