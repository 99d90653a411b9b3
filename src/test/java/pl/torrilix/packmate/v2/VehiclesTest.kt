/*
 * UI tests drive the app through screens and simulated code scans to check choosing, hourly
 * confirming, daily reset and abandoning of the active vehicle. Each test seeds settings with a
 * backdated vehicle start time before launching, so startup logic sees an aged confirmation.
 * Results are read back from settings flows, the fake api's recorded inspections and vehicles, and
 * the repository.
 */
package pl.torrilix.packmate.v2

import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextReplacement
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class VehiclesTest : AppTest() {
    /**
     * Saves vehicle 1 as active with its time set millisAgo in the past; runBlocking keeps the
     * test thread waiting for the write.
     */
    private fun activeVehicleSince(millisAgo: Long) = runBlocking { settings().saveActiveVehicle(1, System.currentTimeMillis() - millisAgo) }

    /**
     * Takes the first emitted active vehicle id; null means no vehicle is active.
     */
    private fun activeVehicleId() = runBlocking { settings().activeVehicleIdFlow.first() }

    @Test
    fun chosenVehicleNeedsItsOwnCodeAndMileageThenBecomesActive() {
        val scenario = openHome(activeVehicle = false)
        click("Pojazdy")
        click("Autobus Mercedes Sprinter")
        click("Skanuj Kod")
        // A different vehicle's code is rejected with a toast before the matching code is
        // accepted.
        scanCode(scenario, "VEH-2")
        waitUntil { ShadowToast.getTextOfLatestToast() == "Zeskanowany kod nie pasuje do wybranego pojazdu." }
        click("Skanuj Kod")
        scanCode(scenario, "VEH-1")
        // Saving before a mileage is entered must show the mileage prompt.
        click("Zatwierdź i Zapisz")
        waitForText("Podaj przebieg pojazdu.")
        compose.onNodeWithText("Przebieg (km) *").performTextReplacement("120500")
        click("NIESPRAWNE")
        click("Zatwierdź i Zapisz")
        waitForText("Moduły")
        // The inspection reaches the api asynchronously, so wait before reading it.
        waitUntil { api.inspections.size == 1 }
        assertEquals(120500, api.inspections[0].mileage)
        assertEquals("NIESPRAWNY", api.vehicles[0].status)
        assertEquals(1, activeVehicleId())
        assertEquals("NIESPRAWNY", runBlocking { repository().getAllVehicles() }[0].status)
    }

    @Test
    fun hourlyCheckConfirmsOwnCodeOrChangesToAnotherVehicle() {
        // 61 minutes, just past an hour, so the hourly check is due.
        val hourAndMinute = 61 * 60 * 1000L
        val day = SimpleDateFormat("yyyyMMdd", Locale.getDefault())
        // At 00:30, 61 minutes earlier falls on the previous date, so startup takes the new-day
        // path instead.
        val sameDay = day.format(Date()) == day.format(Date(System.currentTimeMillis() - hourAndMinute))
        activeVehicleSince(hourAndMinute)
        prepare(userId = 1)
        val scenario = launch()
        if (!sameDay) {
            // Within the first hour of the day the confirmation is from yesterday: a new day resets it.
            waitUntil { activeVehicleId() == null }
            return
        }
        waitForText("Potwierdzenie Pojazdu")
        click("Skanuj Kod")
        scanCode(scenario, "VEH-1")
        waitUntil { ShadowToast.getTextOfLatestToast() == "Dziękujemy. Pojazd potwierdzony." }
        assertTrue(runBlocking { settings().lastVehicleVerificationTimeFlow.first() } > System.currentTimeMillis() - 60_000)
        // Backdating again and recreating forces a second hourly check.
        activeVehicleSince(hourAndMinute)
        scenario.recreate()
        click("Skanuj Kod")
        // Scanning another vehicle's code offers a change, and confirming it leaves no active
        // vehicle.
        scanCode(scenario, "VEH-2")
        click("Potwierdź")
        waitForText("Iveco Daily • GD 67890")
        assertNull(activeVehicleId())
    }

    @Test
    fun confirmationFromYesterdayStartsNewWorkDay() {
        // A full day back always lands on an earlier date.
        activeVehicleSince(24 * 60 * 60 * 1000L)
        prepare(userId = 1)
        launch()
        waitUntil { ShadowToast.getTextOfLatestToast() == "Nowy dzień pracy. Wymagana nowa inspekcja pojazdu." }
        assertNull(activeVehicleId())
    }

    @Test
    fun abandoningClearsVehicleAndRoutesThenAskForOne() {
        openHome()
        click("Pojazdy")
        click("PORZUĆ POJAZD")
        click("Potwierdzam")
        waitForText("Moduły")
        assertNull(activeVehicleId())
        click("Trasy")
        waitForText("Brak pojazdu")
        click("Przypisz pojazd")
        waitForText("Skanuj Kod QR Pojazdu")
    }

    @Test
    fun hourlyCheckCanAbandonVehicle() {
        activeVehicleSince(61 * 60 * 1000L)
        prepare(userId = 1)
        launch()
        // Either outcome passes: near midnight the new-day reset clears the vehicle instead of
        // showing the dialog.
        waitUntil { activeVehicleId() == null || compose.onAllNodesWithText("Porzuć pojazd").fetchSemanticsNodes().isNotEmpty() }
        if (activeVehicleId() == null) return
        click("Porzuć pojazd")
        click("Porzuć")
        waitUntil { activeVehicleId() == null }
    }
}
