/*
 * Renders one row of a lazy list of saved return points, as the index-based item lambda the list
 * calls. Each row looks its point up in items, caches a click action that opens that client's
 * details, and passes the shared scope, repository and both result lists to the card body. Every
 * row shares the same state holders.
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

/**
 * Draws one return point row as a clickable card. Its click action gets selectedReturnClient and
 * currentState, and its card content gets the saved and local result lists.
 */
class ReturnClientItemContent(
    private val items: List<ReturnPointEntity>,
    private val selectedReturnClient: MutableState<ReturnPointEntity?>,
    private val currentState: MutableState<DashboardState>,
    private val coroutineScope: CoroutineScope,
    private val authRepository: AuthRepository,
    private val savedReturnClients: MutableState<List<ReturnPointEntity>>,
    private val localReturnSearchResults: MutableState<List<ReturnPointEntity>?>
) : @Composable (LazyItemScope, Int) -> Unit {

    /**
     * The lazy list calls this once for each composed row, with that row's index.
     */
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // index must be below items.size, and items must be the list the lazy list was sized from,
        // or this throws.
        val rp = items[index]

        // The action is cached per rp and rebuilt only when rp changes. The two state holders are
        // not keys, so the cached action keeps the holders it was first built with.
        val click = remember(rp) { ReturnClientDetailsAction(
            rp,
            selectedReturnClient,
            currentState
            ) }

        // The clickable modifier covers the whole card, so a tap anywhere on it runs the cached
        // details action.
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(onClick = click),
            shape = RoundedCornerShape(12.dp),
            colors = CardDefaults.cardColors(containerColor = white),
            elevation = CardDefaults.cardElevation(1.dp)
        ) {
            // The body gets the scope, repository and both result lists, but none of the
            // navigation holders; navigation is left to the card's click.
            ReturnClientCardContent(
                coroutineScope,
                authRepository,
                rp,
                savedReturnClients,
                localReturnSearchResults
            )
        }

    }

}
