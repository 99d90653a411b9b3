/*
 * Shows one saved return client as a card row, with the trimmed short name in bold over the postal
 * code and city, and a delete button on the right. The button's handler is a
 * DeleteReturnClientAction built from the scope, repository and point, plus the two shared list
 * states the caller owns: the saved clients and the optional local search results. It is an
 * extension on ColumnScope, so it can only be called inside a Column's content.
 */
package pl.torrilix.packmate.v2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import kotlinx.coroutines.CoroutineScope

import pl.torrilix.packmate.v2.data.ReturnPointEntity

@Composable
internal fun ColumnScope.ReturnClientCardContent(
    coroutineScope: CoroutineScope,
    authRepository: AuthRepository,
    point: ReturnPointEntity,
    savedReturnClients: MutableState<List<ReturnPointEntity>>,
    localReturnSearchResults: MutableState<List<ReturnPointEntity>?>,
) {
    Row(
        modifier = Modifier.padding(16.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) gives the text column all the width the icon button leaves, which keeps the
        // button pinned at the right end of the row.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = point.kl_skr.trim(),
                color = slate900,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
            )
            Spacer(Modifier.height(4.dp))
            Text(
                text = "${point.kl_kod.trim()} ${point.kl_miasto.trim()}",
                color = slate600,
                fontSize = 14.sp,
            )
        }
        // The click handler is kept across recompositions until the scope, repository or point change
        val onClick = remember(coroutineScope, authRepository, point) {
            DeleteReturnClientAction(
                coroutineScope = coroutineScope,
                authRepository = authRepository,
                point = point,
                savedReturnClients = savedReturnClients,
                localReturnSearchResults = localReturnSearchResults,
            )
        }
        // Passing the remembered action straight to onClick works because it is a function object.
        IconButton(onClick = onClick) {
            returnClientDeleteIcon()
        }
    }
}
