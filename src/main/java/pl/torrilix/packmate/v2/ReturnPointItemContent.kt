/*
 * Renders one return point of a lazy list as a full-width, white, slightly raised card. A click
 * passes the point, the selected return client state and the dashboard state to
 * openReturnClientDetails, while ReturnPointCard draws the body from the coroutine scope,
 * AuthRepository and the saved return clients state.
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
import kotlinx.coroutines.CoroutineScope
import pl.torrilix.packmate.v2.data.ReturnPointEntity

internal class ReturnPointItemContent(
    val items: List<ReturnPointEntity>,
    val selectedReturnClient: MutableState<ReturnPointEntity?>,
    val currentState: MutableState<DashboardState>,
    val coroutineScope: CoroutineScope,
    val authRepository: AuthRepository,
    val savedReturnClients: MutableState<List<ReturnPointEntity>>,
) {
    // Clickable card for the return point at the given index.
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // items is indexed without a bounds check, so the index must be below items.size.
        val point = items[index]
        // The click lambda is remembered with point as its key, so recompositions reuse it while
        // an equal point sits at this index, and a new lambda is made when the point changes, so
        // it never opens an outdated point.
        Card(
            colors = CardDefaults.cardColors(containerColor = white),
            shape = RoundedCornerShape(12.dp),
            elevation = CardDefaults.cardElevation(defaultElevation = 1.dp),
            modifier = Modifier.fillMaxWidth().clickable(onClick = remember(point) {
                { openReturnClientDetails(point, selectedReturnClient, currentState) }
            }),
        ) {
            ReturnPointCard(coroutineScope, authRepository, point, savedReturnClients)
        }
    }
}
