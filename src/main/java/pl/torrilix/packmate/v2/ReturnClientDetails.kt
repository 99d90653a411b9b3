/*
 * Renders one return client's card as a padded column: the bold short name, then postcode, city
 * and street on one line, then the NIP, each in a smaller slate shade.
 */
package pl.torrilix.packmate.v2

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun ReturnClientDetails(dto: ReturnClientNetworkDto) {
    Column(modifier = Modifier.padding(16.dp)) {
        Text(dto.kl_skr.trim(), color = slate900, fontSize = 16.sp, fontWeight = FontWeight.Bold)
        Spacer(Modifier.height(4.dp))
        // Each part is trimmed so that padding inside the fields does not widen the gaps around
        // the inserted space and comma.
        Text("${dto.kl_kod.trim()} ${dto.kl_miasto.trim()}, ${dto.kl_ulica.trim()}", color = slate600, fontSize = 14.sp)
        Text("NIP: ${dto.kl_nip}", color = slate500, fontSize = 12.sp)
    }
}
