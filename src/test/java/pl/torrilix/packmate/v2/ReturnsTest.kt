package pl.torrilix.packmate.v2

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performTextReplacement
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

class ReturnsTest : AppTest() {
    private fun search(criteria: String, query: String) {
        click(criteria)
        compose.onNode(hasSetTextAction()).performTextReplacement(query)
        clickDescription("Szukaj")
    }

    @Test
    fun searchByFlNipAndNameOnServerThenSaveOpenAndDelete() {
        openHome()
        click("Zwroty")
        search("FL", "fl1001")
        waitForText("FL1001 Mak")
        search("NIP", "6762223344")
        waitForText("FL2002 Lipa")
        search("NAZWA", "nic takiego")
        waitForText("Brak wyników")
        search("NAZWA", "Pod Lipą")
        click("FL2002 Lipa")
        waitForText("Apteka Pod Lipą", substring = true)
        clickDescription("Wróć")
        waitForText("Zapisani klienci")
        waitForText("FL2002 Lipa")
        clickDescription("Usuń")
        waitUntil { gone("FL2002 Lipa") }
        assertEquals(emptyList<Any>(), runBlocking { repository().getSavedReturnClients() })
    }

    @Test
    fun offlineSearchLooksOnlyAtSavedClients() {
        runBlocking { prepare(userId = 1); repository().saveReturnClient(api.returnClients[1]) }
        setOnline(false)
        runBlocking { settings().saveActiveVehicle(1, System.currentTimeMillis()) }
        launch()
        click("Zwroty")
        search("FL", "FL1001")
        waitForText("Brak wyników")
        search("FL", "FL2002")
        waitForText("FL2002 Lipa")
    }

    @Test
    fun returnPhotosAreStoredUploadedViewedAndDeleted() {
        runBlocking { prepare(userId = 1); repository().saveReturnClient(api.returnClients[0]) }
        val scenario = launch()
        click("Zwroty")
        click("FL1001 Mak")
        click("Aparat")
        takePicture(scenario)
        waitUntil { api.returnPhotos.size == 1 }
        click("Galeria")
        pickFromGallery(scenario, 2)
        waitUntil { compose.onAllNodesWithText("Zsynchronizowano").fetchSemanticsNodes().size == 3 }
        assertEquals(3, api.returnPhotos.count { it.kl_numer == "Z1" })
        clickDescription("Zdjęcie zwrotu")
        waitForDescription("Podgląd zdjęcia")
        clickDescription("Usuń")
        waitUntil { compose.onAllNodesWithText("Zsynchronizowano").fetchSemanticsNodes().size == 2 }
    }
}
