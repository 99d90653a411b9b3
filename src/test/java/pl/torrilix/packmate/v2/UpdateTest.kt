package pl.torrilix.packmate.v2

import android.content.Intent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.io.File

class UpdateTest : AppTest() {
    private fun openPrompt(): MainActivity {
        api.updateFile = "PK-update".toByteArray()
        lateinit var activity: MainActivity
        openHome().onActivity { activity = it }
        waitForText("Dostępna aktualizacja")
        return activity
    }

    @Test
    fun laterMarksPromptSyncsUsersAndIsNotAskedAgainToday() {
        val scenario = openHome().also { api.updateFile = "PK".toByteArray() }
        scenario.recreate()
        waitForText("Dostępna aktualizacja")
        api.users[0] = api.users[0].copy(user_surname = "Nowak-Kowalski")
        click("Później")
        waitUntil { runBlocking { withContext(Dispatchers.IO) { repository().getUserById(1) }?.surname } == "Nowak-Kowalski" }
        assertTrue(runBlocking { settings().lastUpdatePromptTimeFlow.first() } > System.currentTimeMillis() - 60_000)
        scenario.recreate()
        waitForText("Moduły")
        Thread.sleep(500)
        waitForText("Moduły")
        assertTrue(gone("Dostępna aktualizacja"))
    }

    @Test
    fun downloadStoresFileAndStartsInstaller() {
        val activity = openPrompt()
        click("Pobierz")
        waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        val install = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("content://pl.torrilix.packmate.v2.provider/updates/packmate-update.apk", install.data.toString())
        assertArrayEquals("PK-update".toByteArray(), File(context.filesDir, "updates/packmate-update.apk").readBytes())
    }

    @Test
    fun missingFileShowsError() {
        openPrompt()
        api.updateFile = null
        click("Pobierz")
        waitForText("Błąd: Plik aktualizacji nie został znaleziony na serwerze.")
    }
}
