/*
 * Drives the real activity against the api test server, checking the server settings screen,
 * login, restoring a saved user and the sync dialog. Each test starts from launch or openHome,
 * waits for on-screen texts, then checks what was stored through settings() or what the api
 * recorded.
 */
package pl.torrilix.packmate.v2

import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import java.io.File

class AppStartTest : AppTest() {
    @Test
    fun serverSettingsRefuseDeadAddressAndWrongKeyThenSave() {
        launch()
        waitForText("Ustawienia serwera")
        // The first save uses an address that cannot be reached and the second uses a wrong key,
        // so both error texts must appear before the valid pair is saved.
        compose.onNodeWithText("Adres serwera").performTextReplacement("http://127.0.0.1:1")
        compose.onNodeWithText("Klucz API").performTextReplacement(api.apiKey)
        click("Zapisz")
        waitForText("Błąd połączenia. Sprawdź adres i sieć.")
        // Typed without the trailing slash, yet the later assertion expects the stored URL to
        // equal api.url.
        compose.onNodeWithText("Adres serwera").performTextReplacement(api.url.trimEnd('/'))
        compose.onNodeWithText("Klucz API").performTextReplacement("zly-klucz")
        click("Zapisz")
        waitForText("Nieprawidłowy klucz API.")
        compose.onNodeWithText("Klucz API").performTextReplacement(api.apiKey)
        click("Zapisz")
        waitForText("Zaloguj")
        runBlocking {
            assertEquals(api.url, settings().serverUrlFlow.first())
            assertEquals(api.apiKey, settings().apiKeyFlow.first())
        }
    }

    @Test
    fun loginRefusesWrongPasswordAndLetsServerUserIn() {
        prepare(synced = false)
        launch()
        waitForText("Zaloguj")
        waitUntil { gone("Nigdy") }
        compose.onNodeWithText("Login").performTextReplacement("jan")
        compose.onNodeWithText("Hasło").performTextReplacement("zle")
        click("Zaloguj")
        waitForText("Nieprawidłowy login lub hasło.")
        compose.onNodeWithText("Hasło").performTextReplacement("tajne1")
        click("Zaloguj")
        waitForText("Jan Kowalski")
        listOf("Trasy", "Zwroty", "Pojazdy").forEach { compose.onNodeWithText(it).assertExists() }
        runBlocking { assertEquals(1, settings().getLoggedUserId()) }
    }

    @Test
    fun savedUserGoesStraightHomeAndLogoutReturnsToLogin() {
        val scenario = openHome()
        // recreate destroys and rebuilds the activity, so the user's name must appear again
        // without another login.
        scenario.recreate()
        waitForText("Jan Kowalski")
        click("Wyloguj")
        click("Tak, wyloguj")
        waitForText("Zaloguj")
        runBlocking { assertNull(settings().getLoggedUserId()) }
    }

    @Test
    fun syncDialogUploadsPendingPhotoAndRefreshesUser() {
        val photo = File(context.filesDir, "pending.jpg").also { writePhoto(it) }
        openHome()
        runBlocking { repository().registerPhotoInDb("WB-1", "K1", photo.path, false) }
        // Renaming the user on the server side makes the new name on screen evidence that the sync
        // fetched users again.
        api.users[0] = api.users[0].copy(user_name = "Janusz")
        clickDescription("Synchronizuj dane")
        waitForText("Zmiany lokalne zostaną wysłane", substring = true)
        click("Synchronizuj")
        waitForText("Janusz Kowalski")
        // Exactly one upload is expected, named after the file registered before the sync.
        assertEquals(listOf("pending.jpg"), api.photos.map { it.file_name })
    }
}
