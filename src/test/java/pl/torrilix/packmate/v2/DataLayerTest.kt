package pl.torrilix.packmate.v2

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import pl.torrilix.packmate.v2.data.VehicleInspectionEntity

class DataLayerTest : AppTest() {
    @Test
    fun loginChecksSyncedUsers() = runBlocking {
        prepare()
        val repo = repository()
        assertNull(repo.loginOffline("jan", "zle"))
        assertEquals(1, repo.loginOffline("jan", "tajne1")?.user_id)
        val user = withContext(Dispatchers.IO) { repo.getUserById(1) }!!
        assertNotEquals("tajne1", user.pass)
        assertEquals(listOf(RouteDto("R1", "Trasa Północ")), routesOf(user))
        assertEquals(1, settings().getLoggedUserId())
    }

    @Test
    fun waybillTreeIsReadBackAndReplacedByEachSync() = runBlocking {
        prepare()
        val repo = repository()
        repo.syncUsers()
        assertEquals(listOf("WB-1", "WB-2"), repo.getWaybillsForRoute("R1").map { it.id }.sorted())
        assertEquals(listOf("K1", "K2"), repo.getPointsForWaybill("WB-1").map { it.kl_numer })
        assertEquals(listOf("P-1", "P-2"), repo.getPackagesForClient("WB-1", "K1").map { it.paczid })
        assertEquals(listOf("Paracetamol", "Witamina C"), repo.getItemsForPackage("P-1").map { it.nazwa })
        assertEquals(listOf("GD 12345", "GD 67890"), repo.getAllVehicles().map { it.registration_number })
    }

    @Test
    fun syncReplacesSyncedPhotosButKeepsPendingOnes() = runBlocking {
        prepare(synced = false)
        val repo = repository()
        repo.registerPhotoInDb("WB-1", "K1", "/nowhere/pending.jpg", false)
        api.photos += PhotoNetworkDto("WB-1", "K1", "server.jpg", 1)
        repo.syncUsers()
        repo.syncUsers()
        val photos = repo.getPhotosForClient("WB-1", "K1")
        assertEquals(listOf("/nowhere/pending.jpg" to false, "server.jpg" to true), photos.map { it.file_path to it.is_synced })
        assertTrue(photos[1].is_signature)
        repo.deletePhoto(photos[0])
        assertEquals(listOf("server.jpg"), repo.getPhotosForClient("WB-1", "K1").map { it.file_path })
    }

    @Test
    fun inspectionIsQueuedAndChangesVehicleStatus() = runBlocking {
        prepare()
        val repo = repository()
        repo.saveVehicleInspectionLocally(VehicleInspectionEntity(vehicle_id = 2, user_id = 1, mileage = 1000, visual_condition = "Dobry",
            oil_level = "Dobry", fluids_level = "Dobry", lighting_condition = "Zły", tires_condition = "Dobry", notes = "", vehicle_status = "NIESPRAWNY"))
        assertEquals("NIESPRAWNY", repo.getAllVehicles().first { it.id == 2 }.status)
        val queued = withContext(Dispatchers.IO) { repo.vehicleDao.getUnsyncedInspections() }
        assertEquals(listOf(1000), queued.map { it.mileage })
    }

    @Test
    fun returnClientsAndTheirPhotos() = runBlocking {
        prepare(synced = false)
        val repo = repository()
        api.returnClients.forEach { repo.saveReturnClient(it.copy(kl_numer = " ${it.kl_numer} ")) }
        repo.saveReturnClient(api.returnClients[0])
        assertEquals(listOf("FL1001 Mak", "FL2002 Lipa"), repo.getSavedReturnClients().map { it.kl_skr })
        repo.registerReturnPhotoInDb(" Z1", "/nowhere/first.jpg")
        Thread.sleep(5)
        repo.registerReturnPhotoInDb("Z1", "/nowhere/second.jpg")
        api.returnPhotos += ReturnPhotoNetworkDto("Z1", "server.jpg")
        repo.fetchReturnPhotosFromServer("Z1")
        repo.fetchReturnPhotosFromServer("Z1")
        assertEquals(listOf("server.jpg", "/nowhere/second.jpg", "/nowhere/first.jpg"), repo.getReturnPhotosForClient("Z1").map { it.file_path })
        repo.deleteReturnClient("Z1")
        assertEquals(listOf("Z2"), repo.getSavedReturnClients().map { it.kl_numer })
    }
}
