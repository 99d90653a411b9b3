package pl.torrilix.packmate.v2

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch
import pl.torrilix.packmate.v2.data.ReturnPointEntity

@Composable
internal fun ReturnsScreen(s: DashboardStates) {
    val returnSearchQuery = remember { mutableStateOf("") }
    val returnSearchCriteria = remember { mutableStateOf("FL") }
    val savedReturnClients = remember { mutableStateOf<List<ReturnPointEntity>>(emptyList()) }
    val localReturnSearchResults = remember { mutableStateOf<List<ReturnPointEntity>?>(emptyList()) }
    val searchReturnResults = remember { mutableStateOf<List<ReturnClientNetworkDto>>(emptyList()) }
    val isSearchingReturns = remember { mutableStateOf(false) }
    val searched = remember { mutableStateOf(false) }
    LaunchedEffect(Unit) { savedReturnClients.value = s.authRepository.getSavedReturnClients() }
    val search = {
        searched.value = true
        isSearchingReturns.value = true
        s.scope.launch {
            runReturnSearch(s.isOnline, s.authRepository, returnSearchQuery, returnSearchCriteria, savedReturnClients,
                localReturnSearchResults, searchReturnResults, isSearchingReturns)
        }
        Unit
    }
    val local = localReturnSearchResults.value.orEmpty()
    val remote = searchReturnResults.value
    val saved = savedReturnClients.value
    Column {
        ScreenHeader("Zwroty", returnsBackIcon) { s.currentState.value = DashboardState.HOME }
        Column(Modifier.padding(horizontal = 16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                listOf("FL", "NIP", "NAZWA").forEach { criteria ->
                    FilterChip(
                        selected = returnSearchCriteria.value == criteria,
                        onClick = { returnSearchCriteria.value = criteria },
                        label = { Text(criteria) }
                    )
                }
            }
            OutlinedTextField(
                value = returnSearchQuery.value,
                onValueChange = {
                    returnSearchQuery.value = it
                    searched.value = false
                },
                modifier = Modifier.fillMaxWidth(),
                placeholder = searchHintText,
                singleLine = true,
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                keyboardActions = KeyboardActions(onSearch = { search() }),
                trailingIcon = { IconButton(onClick = search) { Icon(Icons.Filled.Search, "Szukaj") } }
            )
            if (isSearchingReturns.value) LinearProgressIndicator(Modifier.fillMaxWidth())
        }
        ScreenList {
            if (searched.value && !isSearchingReturns.value) {
                if (local.isEmpty() && remote.isEmpty()) item { Text("Brak wyników", color = slate600) }
                if (local.isNotEmpty()) item { SectionTitle("Zapisani klienci") }
                items(local.size, null, ReturnClientItemsContentType(ReturnClientNullContentType, local)) {
                    ReturnClientItemContent(local, s.selectedReturnClient, s.currentState, s.scope, s.authRepository, savedReturnClients, localReturnSearchResults)(this, it)
                }
                if (remote.isNotEmpty()) item { SectionTitle("Wyniki z serwera") }
                items(remote.size, null, ReturnClientResultItemsContentType(ReturnClientNullContentType, remote)) {
                    ReturnClientResultItemContent(remote, s.scope, s.authRepository, s.selectedReturnClient, s.currentState)(this, it)
                }
            } else {
                item { SectionTitle("Zapisani klienci") }
                items(saved.size, null, ReturnClientItemsContentType(ReturnClientNullContentType, saved)) {
                    ReturnClientItemContent(saved, s.selectedReturnClient, s.currentState, s.scope, s.authRepository, savedReturnClients, localReturnSearchResults)(this, it)
                }
            }
        }
    }
}

@Composable
internal fun ReturnClientScreen(s: DashboardStates) {
    val client = s.selectedReturnClient.value
    LaunchedEffect(client) {
        if (client != null) {
            if (s.isOnline) s.authRepository.fetchReturnPhotosFromServer(client.kl_numer)
            s.returnPhotos.value = s.authRepository.getReturnPhotosForClient(client.kl_numer)
        }
    }
    val returnCameraLauncher = rememberLauncherForActivityResult(ActivityResultContracts.TakePicture()) { saved ->
        if (saved) s.scope.launch { handleReturnCameraResult(s.authRepository, s.isOnline, s.selectedReturnClient, s.tempCameraPath, s.returnPhotos) }
    }
    val galleryLauncher = rememberLauncherForActivityResult(ActivityResultContracts.GetMultipleContents()) { uris ->
        s.scope.launch { handleReturnGalleryResult(uris, s.authRepository, s.isOnline, s.selectedReturnClient, s.returnPhotos) }
    }
    val photos = s.returnPhotos.value
    Column {
        ScreenHeader(client?.kl_skr?.trim().orEmpty(), returnClientBackIcon) { s.currentState.value = DashboardState.RETURNS }
        ScreenList {
            item {
                Text("${client?.kl_nazwa.orEmpty()}\n${client?.kl_kod?.trim().orEmpty()} ${client?.kl_miasto?.trim().orEmpty()}, ${client?.kl_ulica?.trim().orEmpty()}", color = slate600)
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    OutlinedButton(onClick = {
                        s.scope.launch { launchReturnCamera(s.authRepository, returnCameraLauncher, s.tempCameraUri, s.tempCameraPath) }
                    }, content = returnCameraButtonContent)
                    OutlinedButton(onClick = { galleryLauncher.launch("image/*") }, content = returnGalleryButtonContent)
                }
            }
            items(photos.size, null, ReturnPhotoItemsContentType({ "returnPhoto" }, photos)) {
                ReturnPhotoItemContent(photos, s.scope, s.authRepository, s.serverUrl, s.returnPhotoToView, s.selectedReturnClient, s.returnPhotos)(this, it)
            }
        }
    }
}

@Composable
internal fun ReturnPhotoViewer(s: DashboardStates, photo: pl.torrilix.packmate.v2.data.ReturnPhotoEntity) {
    val model: Any = if (photo.is_synced) s.serverUrl.value + "returns/" + photo.file_path else java.io.File(photo.file_path)
    ZoomablePhoto(model, onClose = { s.returnPhotoToView.value = null }, deleteIcon = returnPhotoDeleteIcon) {
        DeleteReturnPhotoClick(s.scope, s.authRepository, photo, s.selectedReturnClient, s.returnPhotos)()
        s.returnPhotoToView.value = null
    }
}
