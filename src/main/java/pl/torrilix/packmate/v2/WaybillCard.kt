/*
 * Supplies a waybill list card: its click selects the waybill and opens its details, and its
 * content reuses the shared two-line TitledCardContent.
 */
package pl.torrilix.packmate.v2

import androidx.compose.runtime.MutableState
import pl.torrilix.packmate.v2.data.WaybillEntity

// Selects the waybill, then shows its client points.
class WaybillCardClick(
    private val waybill: WaybillEntity,
    private val selectedWaybill: MutableState<WaybillEntity?>,
    private val currentState: MutableState<DashboardState>
) : () -> Unit {
    override fun invoke() {
        selectedWaybill.value = waybill
        currentState.value = DashboardState.WAYBILL_DETAILS
    }
}

/**
 * For nr 12, the title reads "List 12", above the date and route name joined by a bullet.
 */
fun WaybillCardContent(waybill: WaybillEntity) = TitledCardContent("List ${waybill.nr}", "${waybill.data} • ${waybill.route_name}")
