/*
 * Renders one photo of a lazy list as a full-width, flat, rounded card whose body comes from
 * PhotoCardContent. The instance keeps the photo list together with the coroutine scope,
 * AuthRepository, server URL state and the mutable states for the viewed photo, selected waybill,
 * selected client point and client photos. It hands all of them to each card as given, so every
 * card works on the same shared state objects.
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
import pl.torrilix.packmate.v2.data.WaybillPointEntity
import pl.torrilix.packmate.v2.data.PhotoEntity
import pl.torrilix.packmate.v2.data.WaybillEntity

internal class PhotoItemContent(
    val items: List<PhotoEntity>,
    val coroutineScope: CoroutineScope,
    val authRepository: AuthRepository,
    val serverUrl: State<String>,
    val photoToView: MutableState<PhotoEntity?>,
    val selectedWaybill: MutableState<WaybillEntity?>,
    val selectedClientPoint: MutableState<WaybillPointEntity?>,
    val clientPhotos: MutableState<List<PhotoEntity>>,
) {
    // Full-width card for the photo at the given index.
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // items is indexed without a bounds check, so the index must be below items.size or this
        // throws.
        val photo = items[index]
        Card(
            colors = CardDefaults.cardColors(containerColor = Slate50),
            shape = RoundedCornerShape(12.dp),
            elevation = CardDefaults.cardElevation(defaultElevation = 0.dp),
            modifier = Modifier.fillMaxWidth(),
        ) {
            // A new PhotoCardContent is built with these arguments on each composition and then
            // invoked with the Card's ColumnScope, so its content is laid out inside the card's
            // column.
            PhotoCardContent(
                photo,
                coroutineScope,
                authRepository,
                serverUrl,
                photoToView,
                selectedWaybill,
                selectedClientPoint,
                clientPhotos,
            )(this)
        }
    }
}
