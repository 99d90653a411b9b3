/*
 * Renders one package item of a lazy list as a flat, rounded Slate50 card whose body is drawn by
 * PackageItemCardContent; the list content calls the instance with an item index.
 */
package pl.torrilix.packmate.v2

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import pl.torrilix.packmate.v2.data.PackageItemEntity

internal class PackageItemContent(val items: List<PackageItemEntity>) {
    // Flat card for the package item at the given index.
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index is read straight from items with no bounds check, so it must be below
        // items.size or the lookup throws.
        val item = items[index]
        Card(
            colors = CardDefaults.cardColors(containerColor = Slate50),
            shape = RoundedCornerShape(12.dp),
            elevation = CardDefaults.cardElevation(defaultElevation = 0.dp),
        ) {
            PackageItemCardContent(item)
        }
    }
}
