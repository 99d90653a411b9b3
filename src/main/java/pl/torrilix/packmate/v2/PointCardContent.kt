/*
 * Builds the content lambda for a client point card: three text lines from the point's fields and
 * a select button. The click writes only into the state holders passed in, so the caller owns all
 * the state it changes.
 */
package pl.torrilix.packmate.v2

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import pl.torrilix.packmate.v2.data.WaybillPointEntity

// A client point's data; "Wybierz" selects it, closes the search and opens the client's details.
fun PointCardContent(
    point: WaybillPointEntity,
    focusManager: FocusManager,
    selectedClientPoint: MutableState<WaybillPointEntity?>,
    currentState: MutableState<DashboardState>,
    searchQuery: MutableState<String>,
    isSearchActive: MutableState<Boolean>
): @Composable ColumnScope.() -> Unit = {
    Column(modifier = Modifier.padding(16.dp)) {
        // skr, kod, miasto and ulica are trimmed for display, while tel and il_paczek_kl are shown
        // as stored.
        Text(point.skr.trim(), color = slate900, fontSize = 16.sp, fontWeight = FontWeight.Bold)
        Text("${point.kod.trim()} ${point.miasto.trim()}, ${point.ulica.trim()}", color = slate600, fontSize = 14.sp)
        Text("Tel: ${point.tel} • Paczek: ${point.il_paczek_kl}", color = slate500, fontSize = 12.sp)
        // One click clears focus and the search query, closes the search, records the point and
        // switches the dashboard to its details; nothing here reads the holders back.
        Button(
            onClick = {
                focusManager.clearFocus()
                searchQuery.value = ""
                isSearchActive.value = false
                selectedClientPoint.value = point
                currentState.value = DashboardState.CLIENT_DETAILS
            },
            content = selectButtonContent
        )
    }
}
