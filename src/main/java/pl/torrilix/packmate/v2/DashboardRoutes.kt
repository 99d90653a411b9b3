package pl.torrilix.packmate.v2

import android.graphics.BitmapFactory
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import coil.compose.AsyncImage
import kotlinx.coroutines.launch
import pl.torrilix.packmate.v2.data.PhotoEntity
import pl.torrilix.packmate.v2.data.UserEntity
import pl.torrilix.packmate.v2.data.WaybillEntity
import pl.torrilix.packmate.v2.data.WaybillPackageEntity
import pl.torrilix.packmate.v2.data.WaybillPointEntity

// The user's routes, kept by the sync as the server's JSON text.
internal fun routesOf(user: UserEntity?): List<RouteDto> =
    user?.routes?.let { ApiClient.gson.fromJson(it, Array<RouteDto>::class.java)?.toList() }.orEmpty()

@Composable
internal fun ScreenList(content: LazyListScope.() -> Unit) {
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        content = content
    )
}

@Composable
internal fun RoutesScreen(s: DashboardStates) {
    val routes = routesOf(s.loggedUser.value)
    Column {
        ScreenHeader("Trasy", routesBackIcon) { s.currentState.value = DashboardState.HOME }
        ScreenList {
            items(routes.size, ItemKeyAt({ (it as RouteDto).route_id }, routes), ItemContentTypeAt(NullContentType, routes)) {
                RouteItemContent(routes, s.selectedRoute, s.currentState)(this, it)
            }
        }
    }
}

@Composable
internal fun WaybillsScreen(s: DashboardStates) {
    val waybills = remember { mutableStateOf<List<WaybillEntity>>(emptyList()) }
    LaunchedEffect(s.selectedRoute.value) {
        s.selectedRoute.value?.let { waybills.value = s.authRepository.getWaybillsForRoute(it.route_id) }
    }
    val items = waybills.value
    Column {
        ScreenHeader(s.selectedRoute.value?.route_name ?: "Listy przewozowe", waybillsBackIcon) { s.currentState.value = DashboardState.ROUTES }
        ScreenList {
            items(items.size, WaybillItemKey({ it.id }, items), WaybillContentType({ "waybill" }, items)) {
                WaybillItemContent(items, s.selectedWaybill, s.currentState)(this, it)
            }
        }
    }
}

@Composable
internal fun WaybillDetailsScreen(s: DashboardStates) {
    val points = remember { mutableStateOf<List<WaybillPointEntity>>(emptyList()) }
    val searchQuery = remember { mutableStateOf("") }
    val isSearchActive = remember { mutableStateOf(false) }
    val focusManager = LocalFocusManager.current
    LaunchedEffect(s.selectedWaybill.value) {
        s.selectedWaybill.value?.let { points.value = s.authRepository.getPointsForWaybill(it.id) }
    }
    val query = searchQuery.value.trim()
    val shown = points.value.filter { p ->
        query.isEmpty() || listOf(p.skr, p.kl_numer, p.miasto, p.ulica, p.kod).any { it.contains(query, ignoreCase = true) }
    }
    Column {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Box(Modifier.weight(1f)) {
                ScreenHeader("List ${s.selectedWaybill.value?.nr.orEmpty()}", waybillDetailsBackIcon) { s.currentState.value = DashboardState.WAYBILLS }
            }
            IconButton(
                onClick = {
                    isSearchActive.value = !isSearchActive.value
                    if (!isSearchActive.value) searchQuery.value = ""
                },
                content = if (isSearchActive.value) closeFilterIcon else filterIcon
            )
        }
        if (isSearchActive.value) {
            OutlinedTextField(
                value = searchQuery.value,
                onValueChange = { searchQuery.value = it },
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
                placeholder = searchPlaceholder,
                singleLine = true,
                trailingIcon = if (searchQuery.value.isNotEmpty()) {
                    { IconButton(onClick = { searchQuery.value = "" }, content = clearIcon) }
                } else null
            )
        }
        ScreenList {
            items(shown.size, PointItemKey({ it.id }, shown), PointContentType({ "point" }, shown)) {
                PointItemContent(shown, focusManager, s.selectedClientPoint, s.currentState, searchQuery, isSearchActive)(this, it)
            }
        }
    }
}

@Composable
internal fun ClientDetailsScreen(s: DashboardStates) {
    val packages = remember { mutableStateOf<List<WaybillPackageEntity>>(emptyList()) }
    val currentPackageContents = remember { mutableStateOf<PackageWithProducts?>(null) }
    val showPackageContentSheet = remember { mutableStateOf(false) }
    val waybill = s.selectedWaybill.value
    val point = s.selectedClientPoint.value
    LaunchedEffect(waybill, point) {
        if (waybill != null && point != null) {
            packages.value = s.authRepository.getPackagesForClient(waybill.id, point.kl_numer)
            s.clientPhotos.value = s.authRepository.getPhotosForClient(waybill.id, point.kl_numer)
        }
    }
    val cameraLauncher = rememberLauncherForActivityResult(ActivityResultContracts.TakePicture()) { saved ->
        if (saved) s.scope.launch {
            syncCameraPhotos(s.authRepository, s.isOnline, s.selectedWaybill, s.selectedClientPoint, s.tempCameraPath, s.clientPhotos)
        }
    }
    val galleryLauncher = rememberLauncherForActivityResult(ActivityResultContracts.GetMultipleContents()) { uris ->
        s.scope.launch { galleryPhotoUpload(uris, s.authRepository, s.isOnline, s.selectedWaybill, s.selectedClientPoint, s.clientPhotos) }
    }
    val pkgs = packages.value
    val photos = s.clientPhotos.value
    Column {
        ScreenHeader(point?.skr?.trim().orEmpty(), clientPointBackIcon) { s.currentState.value = DashboardState.WAYBILL_DETAILS }
        ScreenList {
            item { SectionTitle("Paczki") }
            items(pkgs.size, null, WaybillPackageItemsContentType(NullContentType, pkgs)) {
                WaybillPackageItemContent(pkgs, s.scope, s.authRepository, currentPackageContents, showPackageContentSheet)(this, it)
            }
            item {
                SectionTitle("Zdjęcia i podpisy")
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    OutlinedButton(onClick = {
                        s.scope.launch {
                            val (uri, path) = s.authRepository.createTempImageUri()
                            s.tempCameraUri.value = uri
                            s.tempCameraPath.value = path
                            cameraLauncher.launch(uri)
                        }
                    }, content = pointCameraButtonContent)
                    OutlinedButton(onClick = { galleryLauncher.launch("image/*") }, content = pointGalleryButtonContent)
                }
            }
            item { Button(onClick = { s.showSignaturePad.value = true }, modifier = Modifier.fillMaxWidth(), content = signedButtonContent) }
            items(photos.size, null, PhotoItemsContentType(PhotoItemsNullContentType, photos)) {
                PhotoItemContent(photos, s.scope, s.authRepository, s.serverUrl, s.photoToView, s.selectedWaybill, s.selectedClientPoint, s.clientPhotos)(this, it)
            }
        }
    }
    val contents = currentPackageContents.value
    if (showPackageContentSheet.value && contents != null) {
        Dialog(onDismissRequest = { showPackageContentSheet.value = false }) {
            Card(shape = RoundedCornerShape(16.dp)) {
                Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    Text("Zawartość paczki ${contents.pkg.paczid}", color = slate900, fontSize = 18.sp, fontWeight = FontWeight.Bold)
                    LazyColumn(Modifier.heightIn(max = 420.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                        items(contents.items.size, null, PackageItemsContentType(PackageItemsNullContentType, contents.items)) {
                            PackageItemContent(contents.items)(this, it)
                        }
                    }
                    TextButton(onClick = { showPackageContentSheet.value = false }, modifier = Modifier.align(Alignment.End)) { Text("Zamknij") }
                }
            }
        }
    }
}

@Composable
internal fun SectionTitle(text: String) {
    Text(text, color = slate900, fontSize = 16.sp, fontWeight = FontWeight.Bold, modifier = Modifier.padding(vertical = 4.dp))
}

/**
 * A photo full screen, zoomed and panned with two fingers: the server's copy once synced, the
 * local file before.
 */
@Composable
internal fun ZoomablePhoto(model: Any?, onClose: () -> Unit, deleteIcon: @Composable () -> Unit, onDelete: () -> Unit) {
    val scale = remember { mutableFloatStateOf(1f) }
    val offset = remember { mutableStateOf(Offset.Zero) }
    Box(Modifier.fillMaxSize().background(Color.Black)) {
        val zoom = Modifier.fillMaxSize().pointerInput(Unit) { detectScaleAndOffset(scale, offset) }.graphicsLayer {
            scaleX = scale.floatValue
            scaleY = scale.floatValue
            translationX = offset.value.x
            translationY = offset.value.y
        }
        if (model is String) {
            AsyncImage(model = model, contentDescription = "Podgląd zdjęcia", modifier = zoom, contentScale = ContentScale.Fit)
        } else {
            BitmapFactory.decodeFile((model as java.io.File).path)?.let {
                Image(it.asImageBitmap(), "Podgląd zdjęcia", zoom, contentScale = ContentScale.Fit)
            }
        }
        Row(Modifier.fillMaxWidth().padding(top = 32.dp, start = 8.dp, end = 8.dp), horizontalArrangement = Arrangement.SpaceBetween) {
            IconButton(onClick = onClose, content = photoCloseIcon)
            IconButton(onClick = onDelete, content = deleteIcon)
        }
    }
}

@Composable
internal fun PhotoViewer(s: DashboardStates, photo: PhotoEntity) {
    val model: Any = if (photo.is_synced) s.serverUrl.value + "photos/" + photo.file_path else java.io.File(photo.file_path)
    ZoomablePhoto(model, onClose = { s.photoToView.value = null }, deleteIcon = pointPhotoDeleteIcon) {
        DeletePhotoAction(s.scope, s.authRepository, photo, s.selectedWaybill, s.selectedClientPoint, s.clientPhotos)()
        s.photoToView.value = null
    }
}
