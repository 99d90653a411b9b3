/*
 * Draws one photo entry as a row: an 80 dp thumbnail, a title and sync-status line, and, for
 * photos not yet synced, an upload button. Synced photos load through Coil from a URL built from
 * the server address, and local ones are decoded from the file on disk. When decoding fails, a
 * grey placeholder icon is shown instead. Tapping either kind of image writes the photo into the
 * shared photoToView state. The upload button's handler is a SyncPhotoAction, which receives the
 * coroutine scope, the repository, the photo and the waybill, point and photo-list states.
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
import androidx.compose.material.icons.filled.CloudUpload
import androidx.compose.material.icons.filled.ImageNotSupported
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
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
import pl.torrilix.packmate.v2.data.PhotoEntity
import pl.torrilix.packmate.v2.data.WaybillEntity
import pl.torrilix.packmate.v2.data.WaybillPointEntity

/**
 * Holds one photo plus state holders shared with other screens; serverUrl.value is read during
 * composition, so a change to the server address recomposes synced thumbnails.
 */
internal class PhotoCardContent(private val photo: PhotoEntity, private val coroutineScope: CoroutineScope, private val authRepository: AuthRepository, private val serverUrl: State<String>, private val photoToView: MutableState<PhotoEntity?>, private val selectedWaybill: MutableState<WaybillEntity?>, private val selectedClientPoint: MutableState<WaybillPointEntity?>, private val clientPhotos: MutableState<List<PhotoEntity>>) {
    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        // The text column has weight 1 and takes whatever width the thumbnail and spacer leave,
        // which pushes the upload button, when present, to the row's end.
        Row(modifier = Modifier.fillMaxWidth().padding(12.dp), verticalAlignment = Alignment.CenterVertically, content = {
            // Synced photos are loaded from the server, local ones straight from disk
            if (photo.is_synced) {
                // The model is plain concatenation with no separator added, so serverUrl must
                // already end with a slash: "base/" and "a.jpg" give "base/photos/a.jpg", while
                // "base" would give "basephotos/a.jpg".
                AsyncImage(
                    model = (serverUrl.value + "photos/" + photo.file_path),
                    contentDescription = if (photo.is_signature) "Podpis" else "Zdjęcie",
                    modifier = Modifier.size(80.dp).clip(shape = RoundedCornerShape(8.dp))
                         .background(white)
                         .clickable(onClick = { photoToView.value = photo }),
                    contentScale = ContentScale.Crop
                )
            } else {
                // Decoding runs during composition, each time this row recomposes. It yields null
                // when the file is missing or cannot be decoded, which selects the placeholder
                // branch.
                val withBitmap = BitmapFactory.decodeFile(photo.file_path)
                if (withBitmap != null) {
                    Image(
                        bitmap = withBitmap.asImageBitmap(),
                        contentDescription = if (photo.is_signature) "Podpis" else "Zdjęcie",
                        modifier = Modifier.size(80.dp).clip(shape = RoundedCornerShape(8.dp))
                             .background(white)
                             .clickable(onClick = { photoToView.value = photo }),
                        contentScale = ContentScale.Crop
                    )
                } else {
                    // The placeholder has no click handler, so a photo whose file cannot be
                    // decoded can never be opened through photoToView from here.
                    Box(
                        modifier = Modifier.size(80.dp).background(
                            color = slate200,
                            shape = RoundedCornerShape(8.dp)
                        ),
                        contentAlignment = Alignment.Center,
                        content = {
                            Icon(
                                imageVector = Icons.Filled.ImageNotSupported,
                                contentDescription = null,
                                tint = slate400
                            )
                        }
                    )
                }
            }
            Spacer(modifier = Modifier.width(12.dp))
            Column(modifier = Modifier.weight(1.0f), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start, content = {
                Text(
                    text = if (photo.is_signature) "Podpis klienta" else "Zdjęcie",
                    color = slate900,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold
                )
                Text(
                    text = if (photo.is_synced) "Zsynchronizowano" else "Oczekuje na wysłanie",
                    color = if (photo.is_synced) {
                        // Green marks a photo already on the server.
                        Color(0xFF22C55E)
                    } else {
                        // Amber marks a photo still waiting to be sent, matching the upload button
                        // shown below.
                        Color(0xFFD97706)
                    },
                    fontSize = 12.sp
                )
            })
            if (!photo.is_synced) {
                // The button appears only while is_synced is false. A new SyncPhotoAction is built
                // on every recomposition and passed directly as the onClick callback.
                IconButton(
                    onClick = SyncPhotoAction(coroutineScope, authRepository, photo, selectedWaybill, selectedClientPoint, clientPhotos),
                    content = {
                        Icon(
                            imageVector = Icons.Filled.CloudUpload,
                            contentDescription = null
                        )
                    }
                )
            }
        })
    }
}
