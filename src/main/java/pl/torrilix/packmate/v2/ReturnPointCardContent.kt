/*
 * Shows one saved return point as a row with its short name, postal code and city, and a delete
 * button. Pressing delete starts a coroutine in the caller's scope. It removes the point through
 * the repository, reloads the saved list and writes it into the shared selectedPoints state, so
 * composables reading that state recompose.
 */
package pl.torrilix.packmate.v2

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import pl.torrilix.packmate.v2.data.ReturnPointEntity

@Composable
fun ReturnPointCard(
    scope: CoroutineScope,
    repository: AuthRepository,
    point: ReturnPointEntity,
    selectedPoints: MutableState<List<ReturnPointEntity>>
) {
    Row(
        modifier = Modifier.padding(16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) gives the text column the space left over after the icon button, which keeps
        // the button at the row's end.
        Column(modifier = Modifier.weight(1f)) {
            Text(point.kl_skr.trim(), fontSize = 16.sp, color = slate900, fontWeight = FontWeight.Bold)
            Spacer(modifier = Modifier.height(4.dp))
            Text("${point.kl_kod.trim()} ${point.kl_miasto.trim()}", fontSize = 14.sp, color = slate600)
        }

        IconButton(onClick = {
            scope.launch {
                // The reload waits until the delete returns, because both run in order in one
                // coroutine. If the delete throws, the reload is skipped and the state keeps its
                // old list.
                repository.deleteReturnClient(point.kl_numer)
                val updated = repository.getSavedReturnClients()
                // The state is replaced with the freshly loaded list rather than filtered locally.
                selectedPoints.value = updated
            }
        }) {
            Icon(Icons.Filled.Delete, contentDescription = "Usuń", tint = Color.Red)
        }
    }
}
