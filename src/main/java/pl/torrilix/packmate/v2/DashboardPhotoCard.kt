/*
 * Renders one card for a return photo: a thumbnail, a title and a sync status, plus a retry button
 * while the photo is still unsent. The thumbnail source depends on is_synced. A synced photo is
 * loaded by Coil from a URL built from serverUrl, while a pending one is decoded from its local
 * file path. Clicking a thumbnail writes the photo into returnPhotoToView, which hands it to
 * whatever observes that shared state. Retrying passes returnPhotos and selectedReturnClient on to
 * retryReturnPhotoSync.
 */
package pl.torrilix.packmate.v2

import android.graphics.BitmapFactory
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ImageNotSupported
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import kotlinx.coroutines.CoroutineScope
import pl.torrilix.packmate.v2.data.ReturnPhotoEntity
import pl.torrilix.packmate.v2.data.ReturnPointEntity

/**
 * The MutableState fields are holders owned by the caller and shared with it, so writes made
 * through them are visible outside this card.
 */
class DashboardPhotoCard(
    private val photo: ReturnPhotoEntity,
    private val coroutineScope: CoroutineScope,
    private val authRepository: AuthRepository,
    private val serverUrl: State<String>,
    private val returnPhotoToView: MutableState<ReturnPhotoEntity?>,
    private val selectedReturnClient: MutableState<ReturnPointEntity?>,
    private val returnPhotos: MutableState<List<ReturnPhotoEntity>>
) {
    /**
     * As an extension on ColumnScope, the card can only be invoked from inside a Column's content
     * lambda.
     */
    @Composable
    operator fun ColumnScope.invoke() {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(12.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // Synced photos are loaded from the server, pending ones from the local file
            if (photo.is_synced) {
                // No separator is inserted, so serverUrl must end with a slash. For example, "X/"
                // plus file_path "a.jpg" gives "X/returns/a.jpg".
                val photoUrl = serverUrl.value + "returns/" + photo.file_path
                // Keying remember on photo keeps the same lambda instance across recompositions
                // until the photo changes, so clickable receives an unchanged handler.
                val onClick = remember(photo) { { returnPhotoToView.value = photo } }
                AsyncImage(
                    model = photoUrl,
                    contentDescription = "Zdjęcie zwrotu",
                    modifier = Modifier
                        .size(80.dp)
                        .clip(RoundedCornerShape(8.dp))
                        .background(white)
                        .clickable(onClick = onClick),
                    contentScale = ContentScale.Crop
                )
            } else {
                // decodeFile returns null when the file is missing or cannot be decoded, and that
                // case falls through to the placeholder box.
                val localBitmap = BitmapFactory.decodeFile(photo.file_path)
                if (localBitmap != null) {
                    val imageBitmap = localBitmap.asImageBitmap()
                    val onClick = remember(photo) { { returnPhotoToView.value = photo } }
                    Image(
                        bitmap = imageBitmap,
                        contentDescription = "Zdjęcie zwrotu",
                        modifier = Modifier
                            .size(80.dp)
                            .clip(RoundedCornerShape(8.dp))
                            .background(white)
                            .clickable(onClick = onClick),
                        contentScale = ContentScale.Crop
                    )
                } else {
                    // The placeholder keeps the 80dp size and rounded shape, so the text column
                    // stays aligned whether or not a bitmap loaded. It has no click handler.
                    Box(
                        modifier = Modifier
                            .size(80.dp)
                            .background(slate200, RoundedCornerShape(8.dp)),
                        contentAlignment = Alignment.Center
                    ) { Icon(Icons.Filled.ImageNotSupported, contentDescription = null, tint = slate400) }
                }
            }
            Spacer(modifier = Modifier.width(12.dp))
            // weight(1f) takes all width left after the thumbnail and spacer, which pushes the
            // retry button to the row's right end.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    "Zdjęcie zwrotu",
                    color = slate900,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold
                )
                // The label and its colour are both chosen from is_synced, so each status always
                // shows with its own colour.
                Text(
                    text = if (photo.is_synced) "Zsynchronizowano" else "Oczekuje na wysłanie",
                    color = Color(if (photo.is_synced) 0xFF22C55E else 0xFFD97706),
                    fontSize = 12.sp
                )
            }
            // Synced photos get no button, so a retry can only be started for a photo still marked
            // unsynced.
            if (!photo.is_synced) {
                // The MutableState holders are not keys. They are fixed constructor fields, so
                // only a change of scope, repository or photo creates a new lambda.
                val retry = remember(coroutineScope, authRepository, photo) {
                    {
                        retryReturnPhotoSync(
                            coroutineScope,
                            authRepository,
                            photo,
                            selectedReturnClient,
                            returnPhotos
                        )
                    }
                }
                IconButton(onClick = retry) { retryIconContent() }
            }
        }
    }
}
