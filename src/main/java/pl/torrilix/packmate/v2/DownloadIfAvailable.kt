/*
 * Downloads and installs the update only when appUpdater reports the file at updateUrl exists;
 * otherwise it reports an error.
 */
package pl.torrilix.packmate.v2

import androidx.compose.runtime.MutableState

suspend fun downloadIfAvailable(
    appUpdater: AppUpdater,
    updateUrl: String,
    isDownloading: MutableState<Boolean>,
    downloadError: MutableState<String>,
) {
    if (appUpdater.checkIfFileExists(updateUrl)) {
        appUpdater.downloadAndInstall(updateUrl)
    } else {
        // Ends the downloading state before the error is shown.
        isDownloading.value = false
        downloadError.value = "Błąd: Plik aktualizacji nie został znaleziony na serwerze."
    }
}
