/*
 * Renders one row of a lazy list of return client search results, which arrive as network DTOs
 * rather than saved points. Tapping a row runs a ReturnClientSaveAction built from the DTO, the
 * shared scope and repository, and the holders for the selected client and dashboard state.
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
 * items must be the list the lazy list was sized from, because each row indexes into it directly.
 */
class ReturnClientResultItemContent(
    private val items: List<ReturnClientNetworkDto>,
    private val coroutineScope: CoroutineScope,
    private val authRepository: AuthRepository,
    private val selectedReturnClient: MutableState<ReturnPointEntity?>,
    private val currentState: MutableState<DashboardState>
) : @Composable (LazyItemScope, Int) -> Unit {

    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // An index outside items throws IndexOutOfBoundsException.
        val dto = items[index]

        // The action is rebuilt when the scope, repository or dto changes. selectedReturnClient
        // and currentState are not keys, so the cached action keeps the holders it first received.
        val click = remember(coroutineScope, authRepository, dto) { ReturnClientSaveAction(
            coroutineScope,
            authRepository,
            dto,
            selectedReturnClient,
            currentState
            ) }

        // The clickable modifier covers the whole card, so any tap on it runs the cached save
        // action.
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(onClick = click),
            shape = RoundedCornerShape(12.dp),
            colors = CardDefaults.cardColors(containerColor = white),
            elevation = CardDefaults.cardElevation(1.dp)
        ) {
            // Only dto is passed in here, because the click is handled by the card's own modifier.
            ReturnClientDetails(dto)
        }

    }

}
