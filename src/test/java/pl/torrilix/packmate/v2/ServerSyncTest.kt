package pl.torrilix.packmate.v2

import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.WorkManagerTestInitHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import pl.torrilix.packmate.v2.data.VehicleInspectionEntity
import java.io.File

class ServerSyncTest : AppTest() {
    @Test
    fun pendingUploadsReachServerAndAreListedBack() = runBlocking {
        prepare(userId = 1)
        val repo = repository()
        val photo = File(context.filesDir, "photo.jpg").also { writePhoto(it) }
        val returnPhoto = File(context.filesDir, "return.jpg").also { writePhoto(it) }
        repo.registerPhotoInDb("WB-1", "K1", photo.path, true)
        repo.registerReturnPhotoInDb("Z1", returnPhoto.path)
        repo.saveVehicleInspectionLocally(VehicleInspectionEntity(vehicle_id = 1, user_id = 1, mileage = 5, visual_condition = "Dobry",
            oil_level = "Dobry", fluids_level = "Dobry", lighting_condition = "Dobry", tires_condition = "Dobry", notes = "ok", vehicle_status = "NIESPRAWNY"))
        repo.syncPendingPhotos()
        repo.syncPendingReturnPhotos()
        repo.syncPendingVehicleInspections()
        assertEquals(listOf(PhotoNetworkDto("WB-1", "K1", "photo.jpg", 1)), api.photos)
        assertEquals(listOf("photo.jpg" to true), repo.getPhotosForClient("WB-1", "K1").map { it.file_path to it.is_synced })
        assertEquals(listOf("return.jpg" to true), repo.getReturnPhotosForClient("Z1").map { it.file_path to it.is_synced })
        assertEquals("NIESPRAWNY", api.vehicles[0].status)
        assertTrue(withContext(Dispatchers.IO) { repo.vehicleDao.getUnsyncedInspections() }.isEmpty())
        assertTrue(!photo.exists() && !returnPhoto.exists())
    }

    @Test
    fun unreachableServerLeavesDataAndMarksOffline() = runBlocking {
        prepare(synced = false)
        api.server.shutdown()
        val repo = repository()
        repo.syncUsers()
        assertTrue(repo.isOffline.value)
        assertEquals(0, withContext(Dispatchers.IO) { repo.dao.getUsersCount() })
    }

    @Test
    fun scheduledSyncWorkerStoresUsers() {
        prepare(synced = false)
        setOnline(false)
        launch()
        waitForText("Tryb offline")
        val work = WorkManager.getInstance(context).getWorkInfosForUniqueWork("PackMateBackgroundSync").get().single()
        assertEquals(WorkInfo.State.ENQUEUED, work.state)
        WorkManagerTestInitHelper.getTestDriver(context)!!.setAllConstraintsMet(work.id)
        waitUntil { runBlocking { withContext(Dispatchers.IO) { repository().dao.getUsersCount() } } == 2 }
    }
}
