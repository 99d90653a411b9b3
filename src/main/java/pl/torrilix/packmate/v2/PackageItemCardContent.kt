/*
 * Lays out one package item as a single row, with the name and symbol stacked on the left and the
 * quantity on the right.
 */
package pl.torrilix.packmate.v2

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import pl.torrilix.packmate.v2.data.PackageItemEntity

// One product of a package: name, symbol and quantity.
@Composable
fun PackageItemCardContent(item: PackageItemEntity) {
    // Vertical centring lines up the one-line quantity with the middle of the two-line name block.
    Row(modifier = Modifier.fillMaxWidth().padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
        // weight(1f) gives this column all the width the quantity text leaves, so a long name
        // wraps instead of pushing the quantity off the row.
        Column(modifier = Modifier.weight(1f)) {
            Text(item.nazwa, color = slate900, fontSize = 14.sp, fontWeight = FontWeight.Bold)
            Text(item.symbol, color = slate600, fontSize = 12.sp)
        }
        Text("${item.ilosc} szt.", color = slate800, fontSize = 14.sp)
    }
}
