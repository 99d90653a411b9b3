package pl.torrilix.packmate.v2

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import pl.torrilix.packmate.v2.data.WaybillPackageEntity

// A package of the client; "Zawartość" loads its items and opens the package-content sheet.
@Composable
fun DashboardPackageCardContent(
    pkg: WaybillPackageEntity,
    coroutineScope: CoroutineScope,
    authRepository: AuthRepository,
    currentPackageContents: MutableState<PackageWithProducts?>,
    showPackageContentSheet: MutableState<Boolean>
) {
    Column(modifier = Modifier.padding(16.dp)) {
        Text("Paczka ${pkg.paczid}", color = slate900, fontSize = 16.sp, fontWeight = FontWeight.Bold)
        Text("${pkg.pacztyp} • pozycji: ${pkg.ilpoz} • sztuk: ${pkg.sztuk}", color = slate600, fontSize = 14.sp)
        OutlinedButton(
            onClick = {
                coroutineScope.launch {
                    currentPackageContents.value = PackageWithProducts(pkg, authRepository.getItemsForPackage(pkg.paczid))
                    showPackageContentSheet.value = true
                }
            },
            content = contentsButtonContent
        )
    }
}
