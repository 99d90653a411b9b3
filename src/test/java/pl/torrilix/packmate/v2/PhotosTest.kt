package pl.torrilix.packmate.v2

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.pinch
import androidx.compose.ui.test.swipe
import androidx.compose.ui.geometry.Offset
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class PhotosTest : AppTest() {
    @Test
    fun cameraAndGalleryPhotosAreShrunkStrippedAndUploaded() {
        val scenario = openHome()
        openClientK1()
        click("Aparat")
        takePicture(scenario)
        waitUntil { api.photos.size == 1 }
        click("Galeria")
        pickFromGallery(scenario, 2)
        waitUntil { api.photos.size == 3 }
        waitUntil { compose.onAllNodesWithText("Zsynchronizowano").fetchSemanticsNodes().size == 3 }
        api.files.values.map { imageInfo(it) }.forEach { (width, height, gps) -> assertTrue(width in 1..1280 && height in 1..1280 && !gps) }
        assertTrue(api.photos.all { it.list_id == "WB-1" && it.kl_numer == "K1" && it.is_signature == 0 })
    }

    @Test
    fun offlinePhotoWaitsUntilRetried() {
        setOnline(false)
        val scenario = openHome()
        openClientK1()
        click("Galeria")
        pickFromGallery(scenario, 1)
        waitForText("Oczekuje na wysłanie")
        assertTrue(api.photos.isEmpty())
        val unlabeled = SemanticsMatcher("no label") {
            SemanticsProperties.Text !in it.config && SemanticsProperties.ContentDescription !in it.config
        }
        compose.onNode(hasClickAction() and unlabeled).performClick()
        waitForText("Zsynchronizowano")
        assertEquals(1, api.photos.size)
    }

    @Test
    fun drawnSignatureBecomesSignaturePhoto() {
        openHome()
        openClientK1()
        click("Odebrałem")
        compose.onNodeWithTag("signaturePad").performTouchInput { swipe(Offset(50f, 50f), Offset(300f, 400f), 300) }
        clickDescription("Zatwierdź")
        waitUntil { api.photos.size == 1 }
        assertEquals(1, api.photos[0].is_signature)
        waitForText("Podpis klienta")
    }

    @Test
    fun viewerZoomsAndDeletesPhotoHereAndOnServer() {
        api.photos += PhotoNetworkDto("WB-1", "K1", "view.jpg", 0)
        api.files["photos/view.jpg"] = ByteArray(10)
        openHome()
        openClientK1()
        clickDescription("Zdjęcie")
        waitForDescription("Podgląd zdjęcia")
        compose.onNodeWithContentDescription("Podgląd zdjęcia").performTouchInput {
            pinch(center - Offset(20f, 0f), center - Offset(200f, 0f), center + Offset(20f, 0f), center + Offset(200f, 0f))
        }
        clickDescription("Usuń")
        waitUntil { api.photos.isEmpty() && gone("Zsynchronizowano") }
        assertTrue("photos/view.jpg" !in api.files)
    }
}
