/*
 * Renders one point of a lazy list as a full-width rounded card whose body is built by
 * PointCardContent. The list invokes it with an index, which is resolved against items, so items
 * must be the same list the item count came from. The focus manager and the four MutableState
 * holders are forwarded as the same objects, so the card body shares the caller's state rather
 * than copies.
 */
package pl.torrilix.packmate.v2

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.unit.dp
import pl.torrilix.packmate.v2.data.WaybillPointEntity

class PointItemContent(
    private val items: List<WaybillPointEntity>,
    private val focusManager: FocusManager,
    private val selectedClientPoint: MutableState<WaybillPointEntity?>,
    private val currentState: MutableState<DashboardState>,
    private val searchQuery: MutableState<String>,
    private val isSearchActive: MutableState<Boolean>
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // An index outside items throws IndexOutOfBoundsException.
        val point = items[index]
        // White container, 16dp corners and 0.5dp elevation match the route and waybill cards.
        val cardColors = CardDefaults.cardColors(containerColor = white)
        val cardShape = RoundedCornerShape(16.dp)
        val cardElevation = CardDefaults.cardElevation(defaultElevation = 0.5.dp)
        // The card itself has no click modifier, unlike the route and waybill cards.
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = cardShape,
            colors = cardColors,
            elevation = cardElevation,
            content = PointCardContent(
                point,
                this.focusManager,
                this.selectedClientPoint,
                this.currentState,
                this.searchQuery,
                this.isSearchActive
            )
        )
    }
}
