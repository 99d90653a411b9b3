/*
 * Draws one return photo row of a lazy list. It looks the photo up by index and places it in a
 * flat, full-width card. It then builds a DashboardPhotoCard from the photo, the shared scope,
 * repository and server URL, and the three photo-related state holders, and calls its invoke()
 * inside the card's content.
 */
package pl.torrilix.packmate.v2

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import pl.torrilix.packmate.v2.data.ReturnPhotoEntity
import pl.torrilix.packmate.v2.data.ReturnPointEntity

/**
 * Draws one photo as a card. The index must be valid for items, the same list the key and
 * content-type lambdas read.
 */
class ReturnPhotoItemContent(
    private val items: List<ReturnPhotoEntity>,
    private val coroutineScope: CoroutineScope,
    private val authRepository: AuthRepository,
    private val serverUrl: State<String>,
    private val returnPhotoToView: MutableState<ReturnPhotoEntity?>,
    private val selectedReturnClient: MutableState<ReturnPointEntity?>,
    private val returnPhotos: MutableState<List<ReturnPhotoEntity>>
) {
    /**
     * The operator form lets an instance be called like a function, with a scope and an index.
     */
    @Composable
    operator fun invoke(item: LazyItemScope, index: Int) {
        // Reads from items rather than returnPhotos, so the card matches the position being drawn.
        val photo = items[index]
        // cardColors and cardElevation are composable, so these three values are built inside
        // composition on every call.
        val colors = CardDefaults.cardColors(containerColor = Slate50)
        val shape = RoundedCornerShape(12.dp)
        val elevation = CardDefaults.cardElevation(defaultElevation = 0.dp)
        // The null argument is the border, so the flat, zero-elevation card has no outline.
        Card(Modifier.fillMaxWidth(), shape, colors, elevation, null) {
            // A new DashboardPhotoCard is built on each recomposition, because nothing here
            // remembers it.
            with(DashboardPhotoCard(
                photo,
                coroutineScope,
                authRepository,
                serverUrl,
                returnPhotoToView,
                selectedReturnClient,
                returnPhotos
            )) { invoke() }
        }
    }
}
