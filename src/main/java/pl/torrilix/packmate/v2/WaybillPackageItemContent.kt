/*
 * Renders one row of a package list for a lazy list that calls it with each row's index. The row
 * looks up its package and puts DashboardPackageCardContent in a white card. It passes that
 * content the shared scope and repository, plus the two holders for the package-content sheet.
 */
package pl.torrilix.packmate.v2

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import pl.torrilix.packmate.v2.data.WaybillPackageEntity

/**
 * Draws one package row of a lazy list as a full-width card. The scope, repository and state
 * holders are shared by every row, not copied per row.
 */
class WaybillPackageItemContent(
    private val items: List<WaybillPackageEntity>,
    private val coroutineScope: CoroutineScope,
    private val authRepository: AuthRepository,
    private val currentPackageContents: MutableState<PackageWithProducts?>,
    private val showPackageContentSheet: MutableState<Boolean>
) : @Composable (LazyItemScope, Int) -> Unit {

    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // index must be below items.size, and items has to be the list the lazy list was sized
        // from.
        val pkg = items[index]
        // This card has no clickable modifier, unlike the return client rows, so any interaction
        // comes from the content inside it.
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(16.dp),
            colors = CardDefaults.cardColors(containerColor = white),
            elevation = CardDefaults.cardElevation(defaultElevation = 0.5.dp)
        ) {
            DashboardPackageCardContent(
                pkg,
                coroutineScope,
                authRepository,
                currentPackageContents,
                showPackageContentSheet
            )
        }

    }

}
