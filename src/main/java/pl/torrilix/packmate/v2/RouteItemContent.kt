/*
 * Renders one route of a lazy list as a clickable full-width card. RouteCardContent builds the
 * body, and a RouteCardClick handler receives the route together with the caller's selectedRoute
 * and currentState holders. The handler is cached per route, so recomposition does not rebuild it
 * while the route at an index stays equal.
 */
package pl.torrilix.packmate.v2

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Item content for a lazy list of routes. The index must lie within items, or the
 * lookup throws.
 */
class RouteItemContent(
    private val items: List<RouteDto>,
    private val selectedRoute: MutableState<RouteDto?>,
    private val currentState: MutableState<DashboardState>
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        val route = items[index]
        val cardColors = CardDefaults.cardColors(containerColor = white)
        val cardShape =
            RoundedCornerShape(16.dp)
        val cardElevation = CardDefaults.cardElevation(
            defaultElevation = 0.5.dp
        )
         // Keyed on route: recomposition reuses the same handler, and a different route at this
         // index gets a new handler bound to that route.
         val clickCallback = remember(route) { RouteCardClick(route, selectedRoute, currentState) }
         val cardContent = RouteCardContent(route)
        // clickable comes after fillMaxWidth, so taps register across the full card width.
        Card(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .clickable(onClick = clickCallback),
            shape = cardShape,
            colors = cardColors,
            elevation = cardElevation,
            content = cardContent
        )
    }
}
