/*
 * Validates a server address and API key before persisting them, checking the connection first and
 * then authorization; either failure sets errorMessage, clears isLoading and returns without
 * saving.
 */
package pl.torrilix.packmate.v2

import androidx.compose.runtime.MutableState

suspend fun saveServerSettings(
    settingsManager: SettingsManager,
    onSettingsSaved: () -> Unit,
    urlInput: MutableState<String>,
    errorMessage: MutableState<String>,
    isLoading: MutableState<Boolean>,
    apiKeyInput: MutableState<String>
) {
    val isAlive = ApiClient.testServerConnection(urlInput.value)
    if (!isAlive) {
        errorMessage.value = "Błąd połączenia. Sprawdź adres i sieć."
        isLoading.value = false
        return
    }
    // Reached only after the connection check passes, so an unreachable server is never reported
    // as a bad key.
    val isAuthorized = ApiClient.testApiAuthorization(urlInput.value, apiKeyInput.value)
    if (!isAuthorized) {
        errorMessage.value = "Nieprawidłowy klucz API."
        isLoading.value = false
        return
    }
    settingsManager.saveServerConfig(urlInput.value, apiKeyInput.value)
    onSettingsSaved()
}
