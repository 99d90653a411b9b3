package pl.torrilix.packmate.v2

import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextReplacement
import org.junit.Assert.assertTrue
import org.junit.Test

class RoutesTest : AppTest() {
    @Test
    fun routeWaybillPointSearchPackagesAndBackOneLevelEach() {
        openHome()
        click("Trasy")
        click("Trasa Północ")
        waitForText("List LP/2")
        click("List LP/1")
        waitForText("Sklep Jagoda")
        clickDescription("Filtruj")
        compose.onNodeWithText("Szukaj...").performTextReplacement("Warszawa")
        waitUntil { gone("Apteka Zdrowie") && gone("Sklep Jagoda") }
        clickDescription("Wyczyść")
        waitForText("Apteka Zdrowie")
        waitForText("Sklep Jagoda")
        compose.onNodeWithText("Szukaj...").performTextReplacement("gdańsk")
        waitUntil { gone("Sklep Jagoda") }
        click("Wybierz")
        waitForText("Paczka P-2")
        assertTrue(gone("Paczka P-3"))
        click("Zawartość")
        waitForText("Witamina C")
        waitForText("Paracetamol")
        click("Zamknij")
        clickDescription("Wróć")
        waitForText("Sklep Jagoda")
        clickDescription("Wróć")
        waitForText("List LP/2")
        clickDescription("Wróć")
        waitForText("Trasa Północ")
        clickDescription("Wróć")
        waitForText("Moduły")
    }
}
