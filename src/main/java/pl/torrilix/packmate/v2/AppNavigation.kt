package pl.torrilix.packmate.v2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import pl.torrilix.packmate.v2.data.UserEntity

/**
 * Server settings while no server address is saved, then login (unless the saved user id restores
 * the user), then the dashboard. A logout clears the user and so returns to login.
 */
@Composable
fun AppNavigation(settingsManager: SettingsManager, authRepository: AuthRepository, networkMonitor: NetworkMonitor) {
    val serverUrl by settingsManager.serverUrlFlow.collectAsState(initial = null)
    val loggedUser = remember { mutableStateOf<UserEntity?>(null) }
    val savedUserChecked = remember { mutableStateOf(false) }
    LaunchedEffect(Unit) {
        val savedUserId = settingsManager.getLoggedUserId()
        loggedUser.value = withContext(Dispatchers.IO) { fetchSavedUser(authRepository, savedUserId) }
        savedUserChecked.value = true
    }
    val url = serverUrl
    when {
        url == null || !savedUserChecked.value -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
        url.isEmpty() -> ServerSettingsScreen(settingsManager, onSettingsSaved = {})
        loggedUser.value == null -> LoginScreen(authRepository, networkMonitor, onLoginSuccess = { loggedUser.value = it })
        else -> DashboardScreen(settingsManager, authRepository, networkMonitor, loggedUser)
    }
}

@Composable
fun ServerSettingsScreen(settingsManager: SettingsManager, onSettingsSaved: () -> Unit) {
    val urlInput = remember { mutableStateOf("") }
    val apiKeyInput = remember { mutableStateOf("") }
    val errorMessage = remember { mutableStateOf("") }
    val isLoading = remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    FormColumn("Ustawienia serwera", "Podaj adres serwera i klucz API") {
        OutlinedTextField(urlInput.value, { urlInput.value = it }, Modifier.fillMaxWidth(), label = { Text("Adres serwera") }, singleLine = true,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Uri))
        OutlinedTextField(apiKeyInput.value, { apiKeyInput.value = it }, Modifier.fillMaxWidth(), label = { Text("Klucz API") }, singleLine = true)
        FormError(errorMessage.value)
        Button(
            onClick = {
                errorMessage.value = ""
                isLoading.value = true
                scope.launch { saveServerSettings(settingsManager, onSettingsSaved, urlInput, errorMessage, isLoading, apiKeyInput) }
            },
            enabled = !isLoading.value && urlInput.value.isNotBlank(),
            modifier = Modifier.fillMaxWidth()
        ) { Text(if (isLoading.value) "Sprawdzanie..." else "Zapisz") }
    }
}

@Composable
fun LoginScreen(authRepository: AuthRepository, networkMonitor: NetworkMonitor, onLoginSuccess: (UserEntity) -> Unit) {
    val loginInput = remember { mutableStateOf("") }
    val passwordInput = remember { mutableStateOf("") }
    val errorMessage = remember { mutableStateOf("") }
    val isLoading = remember { mutableStateOf(false) }
    val lastSyncTime by authRepository.lastSyncTime.collectAsState()
    val isOffline by authRepository.isOffline.collectAsState()
    val isOnline = networkMonitor.isOnline.value
    val scope = rememberCoroutineScope()
    LaunchedEffect(isOnline) {
        if (isOnline) authRepository.syncUsers()
    }
    FormColumn("PackMate", "Ostatnia synchronizacja: $lastSyncTime") {
        if (!isOnline || isOffline) Text("Tryb offline", color = Color(0xFFD97706), fontWeight = FontWeight.Bold)
        OutlinedTextField(loginInput.value, { loginInput.value = it }, Modifier.fillMaxWidth(), label = { Text("Login") }, singleLine = true)
        OutlinedTextField(passwordInput.value, { passwordInput.value = it }, Modifier.fillMaxWidth(), label = { Text("Hasło") }, singleLine = true,
            visualTransformation = PasswordVisualTransformation())
        FormError(errorMessage.value)
        Button(
            onClick = {
                errorMessage.value = ""
                isLoading.value = true
                scope.launch { performOfflineLogin(authRepository, onLoginSuccess, loginInput, passwordInput, isLoading, errorMessage) }
            },
            enabled = !isLoading.value,
            modifier = Modifier.fillMaxWidth()
        ) { Text("Zaloguj") }
    }
}

@Composable
private fun FormColumn(title: String, subtitle: String, content: @Composable () -> Unit) {
    Column(
        modifier = Modifier.fillMaxSize().safeDrawingPadding().padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterVertically)
    ) {
        Text(title, color = slate900, fontSize = 24.sp, fontWeight = FontWeight.Bold)
        Text(subtitle, color = slate600, fontSize = 14.sp)
        content()
    }
}

@Composable
private fun FormError(message: String) {
    if (message.isNotEmpty()) Text(message, color = Color(0xFFDC2626), fontSize = 14.sp)
}
