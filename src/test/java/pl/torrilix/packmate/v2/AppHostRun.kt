/*
 * Walks the launched activity through server settings, login and home in that order, saving a
 * screenshot once each screen's text has appeared. Each later step runs only when its property is
 * set and not blank; otherwise run returns after the last screenshot taken.
 */
package pl.torrilix.packmate.v2

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextReplacement
import org.junit.Test
import java.io.File

/**
 * Not a test: the app's start command (run-app.sh). Starts MainActivity in Robolectric, the host,
 * as a new user would, and writes a PNG of each screen it reaches to target/screenshots. With
 * -Dpackmate.server (the stub's address) and -Dpackmate.apiKey it saves the server settings; with
 * -Dpackmate.login and -Dpackmate.password it also logs in.
 */
class AppHostRun : AppTest() {
    /**
     * Draws the decor view at its current size into a bitmap; the view must already be laid out,
     * because a zero width or height makes createBitmap throw.
     */
    private fun screenshot(activity: MainActivity, name: String) {
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // mkdirs creates target/screenshots on first use; an existing file of the same name is
        // overwritten.
        val file = File("target/screenshots/$name.png").apply { parentFile!!.mkdirs() }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen: ${file.absolutePath}")
    }

    @Test
    fun run() {
        lateinit var activity: MainActivity
        launch().onActivity { activity = it }
        waitForText("Ustawienia serwera")
        screenshot(activity, "1-server-settings")
        // The elvis return ends the run here when no server is given, leaving only the first
        // screenshot.
        val server = System.getProperty("packmate.server")?.takeIf { it.isNotBlank() } ?: return
        compose.onNodeWithText("Adres serwera").performTextReplacement(server)
        // A missing apiKey property is typed in as empty text rather than stopping the run.
        compose.onNodeWithText("Klucz API").performTextReplacement(System.getProperty("packmate.apiKey").orEmpty())
        click("Zapisz")
        waitForText("Zaloguj")
        // Same wait as in the login test: the shot is taken only after the text Nigdy has gone
        // from the screen.
        waitUntil { gone("Nigdy") }
        screenshot(activity, "2-login")
        val login = System.getProperty("packmate.login")?.takeIf { it.isNotBlank() } ?: return
        compose.onNodeWithText("Login").performTextReplacement(login)
        compose.onNodeWithText("Hasło").performTextReplacement(System.getProperty("packmate.password").orEmpty())
        click("Zaloguj")
        waitForText("Moduły")
        screenshot(activity, "3-home")
    }
}
