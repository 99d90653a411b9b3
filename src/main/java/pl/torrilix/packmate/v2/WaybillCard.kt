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

fun WaybillCardContent(waybill: WaybillEntity): @Composable ColumnScope.() -> Unit = {
    Text("List ${waybill.nr}", modifier = Modifier.padding(16.dp, 16.dp, 16.dp, 4.dp), color = slate900, fontSize = 16.sp, fontWeight = FontWeight.Bold)
    Text("${waybill.data} • ${waybill.route_name}", modifier = Modifier.padding(16.dp, 0.dp, 16.dp, 16.dp), color = slate600, fontSize = 14.sp)
}
