/*
 * Renders one waybill of a lazy list as a clickable full-width card, using the same structure as
 * the route list. WaybillCardContent draws the body, and WaybillCardClick is given the waybill
 * plus the selectedWaybill and currentState holders owned by the caller. Because those holders are
 * passed by reference, the click handler and the caller share one state.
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
import pl.torrilix.packmate.v2.data.WaybillEntity

/**
 * Item content for a lazy list of waybills. An index past the end of items
 * throws.
 */
class WaybillItemContent(
    private val items: List<WaybillEntity>,
    private val selectedWaybill: MutableState<WaybillEntity?>,
    private val currentState: MutableState<DashboardState>
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        val waybill = items[index]
        val cardColors = CardDefaults.cardColors(containerColor = white)
        val cardShape =
            RoundedCornerShape(16.dp)
        val cardElevation = CardDefaults.cardElevation(
            defaultElevation = 0.5.dp
        )
        // remember keyed on waybill keeps one handler across recompositions and replaces it only
        // when a different waybill lands at this index.
        val clickCallback = remember(waybill) { WaybillCardClick(waybill, selectedWaybill, currentState) }
        val cardContent = WaybillCardContent(waybill)
        // The click modifier follows fillMaxWidth, so the whole card width is tappable.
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
