/*
 * Acts as the single data gateway between the screens, the local Room database and the server API
 * reached through ApiClient. Server data comes in through syncUsers, which downloads users,
 * waybills, points, packages, items, photo metadata and vehicles in one pass. Photos, signatures,
 * return photos and vehicle inspections captured on the phone are first stored as unsynced rows,
 * and the syncPending methods push them out later. Photo rows follow one convention: queued rows
 * hold an absolute local file path, while rows filled from the server hold only the server file
 * name and are marked synced. Every blocking database, file or network step runs on
 * Dispatchers.IO, and the shared flows isSyncing, isOffline and lastSyncTime let the UI follow
 * sync state.
 */
package pl.torrilix.packmate.v2

import android.content.Context
import android.graphics.Bitmap
import android.util.Log

import androidx.core.content.edit
import androidx.room.withTransaction

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

import pl.torrilix.packmate.v2.data.AppDatabase
import pl.torrilix.packmate.v2.data.PackageItemEntity
import pl.torrilix.packmate.v2.data.PhotoEntity
import pl.torrilix.packmate.v2.data.ReturnPhotoEntity
import pl.torrilix.packmate.v2.data.ReturnPointEntity
import pl.torrilix.packmate.v2.data.UserEntity
import pl.torrilix.packmate.v2.data.VehicleEntity
import pl.torrilix.packmate.v2.data.VehicleInspectionEntity
import pl.torrilix.packmate.v2.data.WaybillEntity
import pl.torrilix.packmate.v2.data.WaybillPackageEntity
import pl.torrilix.packmate.v2.data.WaybillPointEntity

/**
 * Keeps the given Context for the repository's whole life; it is used for the database,
 * preferences, the files directory, the content resolver and FileProvider URIs.
 */
class AuthRepository(private val context: Context) {
    /**
     * All DAOs come from this one AppDatabase instance, so a db.withTransaction block below covers
     * writes made through any of them. Internal visibility lets other classes in the module query
     * the DAOs directly.
     */
    internal val db = AppDatabase.getDatabase(context)
    internal val dao = db.packMateDao()
    internal val waybillDao = db.waybillDao()
    internal val returnDao = db.returnDao()
    internal val vehicleDao = db.vehicleDao()

    // Ustawienia aplikacji
    private val prefs = context.getSharedPreferences("PackMatePrefs", Context.MODE_PRIVATE)
    /**
     * The logged-in user id is stored and read through SettingsManager, not through prefs; photo
     * uploads read it to tag the uploader and send 0 when nobody is logged in.
     */
    private val settingsManager = SettingsManager(context)

    // Czy aplikacja działa w trybie offline
    val isOffline = MutableStateFlow(false)

    /**
     * The initial value is read from prefs, so the last successful sync time survives restarts and
     * the default text is shown until a sync succeeds; only a complete syncUsers run writes a new
     * value.
     */
    private val _lastSyncTime = MutableStateFlow(prefs.getString("last_sync", "Nigdy") ?: "Nigdy")
    val lastSyncTime: StateFlow<String> = _lastSyncTime

    /**
     * Set and cleared only by syncUsers; the other sync methods neither check nor change it.
     */
    val isSyncing = MutableStateFlow(false)

    /**
     * Running ApiClient.init in the constructor means every method here can call createService
     * without any extra setup.
     */
    init {
        // The server's address and key come from the settings, with or without a screen.
        ApiClient.init(context)
    }

    // Pobieranie użytkowników z serwera do lokalnej bazy

    suspend fun syncUsers() {
        // A call made while a sync is already marked running returns at once. The flag is set
        // before switching to IO and cleared in finally, so it goes back to false after success,
        // an empty response and a failure alike.
        if (isSyncing.value) return

        isSyncing.value = true

        withContext(Dispatchers.IO) {

            try {
                val service = ApiClient.createService(ApiService::class.java)

                // Users are fetched first; an empty list ends the sync before any other download,
                // leaving the local tables and the last sync time unchanged.
                val response = service.getAllUsers()


                // Sprawdzamy, czy coś przyszło
                if (response.isEmpty()) {
                    Log.w("PackMateAuth", "⚠️ Serwer odpowiedział poprawnie, ale baza użytkowników jest pusta!")
                    // This leaves only the withContext block, so the finally below still resets
                    // isSyncing.
                    return@withContext // Wychodzimy
                }

                // Mapujemy i zapisujemy w Room
                val userEntities = response.map {
                    // Passwords are stored only after hashPassword, so loginOffline can compare
                    // hashes; a null password stays null. Privileges and routes are kept as JSON
                    // text produced by the shared gson instance.
                    UserEntity(
                        user_id = it.user_id,
                        login = it.user_login,
                        pass = it.user_password?.let { password -> hashPassword(it.user_login.orEmpty(), password) },
                        name = it.user_name,
                        surname = it.user_surname,
                        is_driver = it.user_jobpos,
                        privileges = ApiClient.gson.toJson(it.privileges),
                        routes = ApiClient.gson.toJson(it.routes)
                    )
                }

                // All seven downloads are evaluated in argument order before the overload runs. If
                // any of them throws, nothing is handed over and control jumps to the catch below.
                // Null server fields become empty strings, 0 or 0f. Photo metadata is stored as
                // synced rows whose file_path is the server file name.
                syncUsers(
                    userEntities,
                    service.getWaybills().map { WaybillEntity(it.id ?: "", it.nr ?: "", it.data ?: "", it.route_id ?: "", it.route_name ?: "") },
                    service.getWaybillPoints().map { WaybillPointEntity(0, it.list_id ?: "", it.kl_numer ?: "", it.skr ?: "", it.miasto ?: "", it.ulica ?: "", it.kod ?: "", it.tel ?: "", it.il_paczek_kl ?: 0) },
                    service.getWaybillPackages().map { WaybillPackageEntity(0, it.list_id ?: "", it.kl_numer ?: "", it.pacztyp ?: "", it.paczid ?: "", it.ilpoz ?: 0, it.sztuk ?: 0) },
                    service.getPackageItems().map { PackageItemEntity(it.paczid ?: "", it.towar_id ?: "", it.symbol ?: "", it.nazwa ?: "", it.ilosc ?: 0f) },
                    service.getPhotosInfo().map { PhotoEntity(list_id = it.list_id, kl_numer = it.kl_numer, file_path = it.file_name, is_signature = it.is_signature == 1, is_synced = true) },
                    service.getVehicles().map { VehicleEntity(it.id, it.make_model, it.registration_number, it.route, it.fuel, it.qr_code_ref, it.status, it.qr_code_engine) }
                )
                // The pattern is day.month.year and 24-hour hour:minute in the default locale; it
                // is written to prefs and the flow only after every download has been handed over.
                val sdf = SimpleDateFormat("dd.MM.yyyy HH:mm")
                val nowTime = sdf.format(Date())
                prefs.edit { putString("last_sync", nowTime) }
                _lastSyncTime.value = nowTime

                Log.d("PackMateAuth", "Baza użytkowników zaktualizowana pomyślnie.")

            } catch (e: Exception) {
                // Any failure in the downloads or the save marks the app offline; nothing in this
                // class sets the flag back to false.
                isOffline.value = true // Brak połączenia - przechodzimy w tryb offline

                // Wyciągamy szczegóły błędu dla developera
                val errorMessage = e.localizedMessage ?: "Nieznany błąd systemu"
                val errorClass = e::class.java.simpleName

                // The message, exception class and stack trace are logged as separate lines under
                // the same tag.
                android.util.Log.e("PackMateAuth", "Błąd w syncUsers().")
                android.util.Log.e("PackMateAuth", "WYJĄTEK: $errorClass")
                android.util.Log.e("PackMateAuth", "OPIS: $errorMessage")
                android.util.Log.e("PackMateAuth", "STACK TRACE: ", e)
            } finally {
                isSyncing.value = false
            }
        }
    }


    /**
     * Uploads queued waybill photos and signatures one at a time, each inside its own try, so a
     * failed upload leaves that row queued and the loop moves on. The outer catch only handles
     * failures in reading the queue, creating the service or the refresh at the end.
     */
    suspend fun syncPendingPhotos()=
        withContext(Dispatchers.IO)
        {
            try {
                val service = ApiClient.createService(ApiService::class.java)
                val pending = waybillDao.getUnsyncedPhotos()

                var anyUploaded = false

                for (entity in pending) {
                    val f = File(entity.file_path)

                    // A row whose file no longer exists is dropped instead of being retried on
                    // every run, and it counts as a change so the refresh below still runs.
                    if (!f.exists()) {
                        waybillDao.deletePhoto(entity.id)
                        anyUploaded = true
                        continue
                    }

                    try {
                        // The multipart request carries the image as part "file" under its own
                        // file name, plus list_id, kl_numer, the signature flag as "1" or "0", and
                        // the user id, all as plain-text parts.
                        val reqBody = f.asRequestBody("image/*".toMediaTypeOrNull())
                        val part = MultipartBody.Part.createFormData("file", f.name, reqBody)

                        val pbodyListId = entity.list_id.toRequestBody("text/plain".toMediaTypeOrNull())
                        val pbodyKl = entity.kl_numer.toRequestBody("text/plain".toMediaTypeOrNull())
                        val pbodySign = (if (entity.is_signature) "1" else "0").toRequestBody("text/plain".toMediaTypeOrNull())
                        // The user id is read again for each photo and becomes 0 when no user is
                        // logged in.
                        val currentUserId = settingsManager.getLoggedUserId() ?: 0
                        val pbodyUser = currentUserId.toString().toRequestBody("text/plain".toMediaTypeOrNull())

                        val res = service.uploadPhoto(part, pbodyListId, pbodyKl, pbodySign, pbodyUser)
                        // The local file and its row are removed only when the server reports
                        // success; a false response keeps both, so the next call retries that
                        // photo.
                        if (res.success) {
                            f.delete()
                            waybillDao.deletePhoto(entity.id)
                            anyUploaded = true
                        }
                    } catch (ix: Exception) {
                        Log.e("PackMateAuth", "Błąd szybkiego wysyłania pliku: ${ix.message}")
                    }
                }

                // Jeśli cokolwiek się zmieniło, pobieramy aktualną listę zdjęć z serwera
                if (anyUploaded) {
                    // The server list is fetched only when at least one row was removed, so a run
                    // where every upload failed makes no extra request.
                    val serverMetas = service.getPhotosInfo()

                    val newPhotoList = serverMetas.map { m ->
                        PhotoEntity(
                            list_id = m.list_id,
                            kl_numer = m.kl_numer,
                            file_path = m.file_name, // Nazwa pliku na serwerze
                            is_signature = m.is_signature == 1,
                            is_synced = true
                        )
                    }

                    // The delete and the inserts share one transaction, so a failure rolls both
                    // back and Room observers never see the synced rows missing halfway through.
                    db.withTransaction {
                        waybillDao.deleteSyncedPhotos() // Usuwamy stare zsynchronizowane wpisy
                        newPhotoList.forEach { waybillDao.insertPhoto(it) } // Wrzucamy świeże z serwera
                    }
                }
            } catch (e: Exception) { Log.e("PackMateAuth", "Błąd szybkiej synchronizacji zdjęć: ${e.message}") }
        }

    // =========================================================================
    // POJAZDY
    // =========================================================================

    // 1. Pobieranie pojazdów z lokalnej bazy
    suspend fun getAllVehicles(): List<VehicleEntity> {
            // Reads only the local table; it is filled by syncUsers.
            return withContext(Dispatchers.IO) {
            vehicleDao.getAllVehicles()
        }
}

    // 2. Zapis kontroli pojazdu lokalnie w Room
    suspend fun saveVehicleInspectionLocally(inspection: VehicleInspectionEntity) {
        // Both writes happen before any upload, so the local vehicle list shows the new status
        // even while the inspection is still waiting in the queue.
        withContext(Dispatchers.IO) {
            // a) Zapisz ankietę w kolejce wysyłki
            vehicleDao.insertInspection(inspection)
            // b) Od razu zmień status pojazdu lokalnie
            vehicleDao.updateVehicleStatus(inspection.vehicle_id, inspection.vehicle_status)
        }
    }

    // 3. Wysyłka oczekujących kontroli pojazdów na serwer
    suspend fun syncPendingVehicleInspections() =
        withContext(Dispatchers.IO) {
            try {
                val service = ApiClient.createService(ApiService::class.java)
                val pending = vehicleDao.getUnsyncedInspections()

                for (ins in pending) {
                    try {
                        // Each queued row is copied field by field into the network DTO; the local
                        // row id is not sent.
                        val dto = VehicleInspectionNetworkDto(
                            vehicle_id = ins.vehicle_id,
                            user_id = ins.user_id,
                            mileage = ins.mileage,
                            visual_condition = ins.visual_condition,
                            oil_level = ins.oil_level,
                            fluids_level = ins.fluids_level,
                            lighting_condition = ins.lighting_condition,
                            tires_condition = ins.tires_condition,
                            notes = ins.notes,
                            vehicle_status = ins.vehicle_status
                        )
                        val res = service.uploadVehicleInspection(dto)

                        // Rows that fail or are rejected stay in the table and are sent again on
                        // the next call.
                        if (res.success) {
                            // Jak serwer potwierdzi - usuwamy ankietę z listy oczekujących
                            vehicleDao.deleteInspection(ins.id)
                        }
                    } catch (e: Exception) {
                        android.util.Log.e("PackMateAuth", "Błąd wysyłania kontroli pojazdu: ${e.message}")
                    }
                }
            } catch (e: Exception) {
                android.util.Log.e("PackMateAuth", "Błąd synchronizacji kontroli pojazdów: ${e.message}")
            }
        }

    // =========================================================================
    // ZWROTY: BAZA, WYSZUKIWARKA I GALERIA
    // =========================================================================

    // 1. Pobieranie zapisanych klientów z lokalnej bazy telefonu (Room)
    suspend fun getSavedReturnClients(): List<ReturnPointEntity> {
        // Only the phone's copy is read; no request goes to the server.
        return withContext(Dispatchers.IO) {
            returnDao.getAllReturnPoints()
        }
    }

    // 2. Wyszukiwanie klientów na serwerze po: Nr Klienta, NIP lub Nazwie
    suspend fun searchReturnClients(flNumer: String, nip: String, nazwa: String): List<ReturnClientNetworkDto> {
        // Any network or parsing error turns into an empty list, so a caller cannot tell a failed
        // search from a search with no matches.
        return withContext(Dispatchers.IO) {
            try {
                val service = ApiClient.createService(ApiService::class.java)
                service.searchReturnClients(flNumer, nip, nazwa)
            } catch (e: Exception) {
                android.util.Log.e("PackMateAuth", "Błąd API przy wyszukiwaniu klienta: ${e.message}")
                emptyList()
            }
        }
    }

    suspend fun deleteReturnClient(klNumer: String) {
        withContext(Dispatchers.IO) {
            // Client numbers are trimmed in every return method, so " 12" and "12" refer to the
            // same rows.
            returnDao.deleteReturnPoint(klNumer.trim())
        }
    }

    // 4. Zarządzanie zdjęciami zwrotów

    // Pobiera listę zdjęć z lokalnej bazy telefonu dla konkretnego klienta
    suspend fun getReturnPhotosForClient(klNumer: String): List<ReturnPhotoEntity> {
        return withContext(Dispatchers.IO) {
            returnDao.getPhotosForClient(klNumer.trim())
        }
    }

    // Pobiera z serwera listę zdjęć klienta
    suspend fun fetchReturnPhotosFromServer(klNumer: String) =
        withContext(Dispatchers.IO) {
            // The server is queried with klNumer exactly as given, while local rows are keyed by
            // the trimmed number. Each server entry is stored as a synced row whose file_path is
            // the server's name. Errors are only logged and leave the local rows as they were.
            try {
                val service = ApiClient.createService(ApiService::class.java)
                val remoteMetas = service.getReturnPhotos(klNumer)

                // Mapujemy dane i wrzucamy do SQLite
                val entities = remoteMetas.map { m ->
                    ReturnPhotoEntity(
                        kl_numer = m.kl_numer.trim(),
                        file_path = m.name,
                        is_synced = true
                    )
                }

                // The client's synced rows are replaced inside one transaction, so a failed insert
                // restores the previous set.
                db.withTransaction {
                    // Usuwamy zsynchronizowane wpisy klienta i nadpisujemy tym, co jest na serwerze
                    returnDao.deleteSyncedPhotosForClient(klNumer.trim())
                    entities.forEach { returnDao.insertPhoto(it) }
                }
            } catch (e: Exception) {
                android.util.Log.e("PackMateAuth", "Błąd pobierania zdjęć zwrotu z serwera: ${e.message}")
            }
        }

    // Rejestruje nowe zdjęcie zwrotu w lokalnej kolejce wysyłki
    suspend fun registerReturnPhotoInDb(klNumer: String, absolutePath: String) {
        withContext(Dispatchers.IO) {
            // The new row is unsynced and points at the local file, which makes
            // syncPendingReturnPhotos pick it up.
            val entity = ReturnPhotoEntity(
                kl_numer = klNumer.trim(),
                file_path = absolutePath,
                is_synced = false
            )
            returnDao.insertPhoto(entity)
        }
    }

    // Usuwa zdjęcie zwrotu z bazy oraz lokalny plik
    suspend fun deleteReturnPhoto(photo: ReturnPhotoEntity) {
        withContext(Dispatchers.IO) {
            // Only unsynced rows point at a local file; synced rows hold the server name, so only
            // the database row is removed for them and the server is not contacted.
            if (!photo.is_synced) {
                File(photo.file_path).delete()
            }
            returnDao.deletePhoto(photo.id)
        }
    }

    // 5. Synchronizacja oczekujących zdjęć zwrotów
    suspend fun syncPendingReturnPhotos() =
        withContext(Dispatchers.IO) {
            try {
                val service = ApiClient.createService(ApiService::class.java)
                val pending = returnDao.getUnsyncedPhotos()
                // The user id is read once for the whole batch; it is 0 when nobody is logged in.
                val currentUserId = settingsManager.getLoggedUserId() ?: 0

                var anyUploaded = false
                for (entity in pending) {
                    val f = File(entity.file_path)
                    if (!f.exists()) {
                        returnDao.deletePhoto(entity.id)
                        anyUploaded = true
                        continue
                    }

                    try {
                        val reqBody = f.asRequestBody("image/*".toMediaTypeOrNull())
                        val part = MultipartBody.Part.createFormData("file", f.name, reqBody)
                        val pbodyKl = entity.kl_numer.trim().toRequestBody("text/plain".toMediaTypeOrNull())
                        // Latitude and longitude are always sent as the text "0.0".
                        val pbodyLat = "0.0".toRequestBody("text/plain".toMediaTypeOrNull())
                        val pbodyLng = "0.0".toRequestBody("text/plain".toMediaTypeOrNull())
                        val pbodyUser = currentUserId.toString().toRequestBody("text/plain".toMediaTypeOrNull())

                        val res = service.uploadReturnPhoto(part, pbodyKl, pbodyLat, pbodyLng, pbodyUser)
                        if (res.success) {
                            f.delete()
                            returnDao.deletePhoto(entity.id)
                            anyUploaded = true
                        }
                    } catch (ix: Exception) {
                        android.util.Log.e("PackMateAuth", "Błąd wysyłania zdjęcia zwrotu: ${ix.message}")
                    }
                }

                // Po zmianach odświeżamy z serwera zdjęcia dotkniętych klientów
                if (anyUploaded) {
                    // Every client in the pending batch is refreshed, including clients whose
                    // upload failed. For example, pending numbers " 12", "12 " and "15" become
                    // ["12", "15"], which means two fetches. fetchReturnPhotosFromServer catches
                    // its own errors, so one failing client does not stop the rest.
                    val clients = pending.map { it.kl_numer.trim() }.distinct()
                    for (clId in clients) {
                        fetchReturnPhotosFromServer(clId)
                    }
                }
            } catch (e: Exception) {
                android.util.Log.e("PackMateAuth", "Błąd szybkiej synchronizacji zdjęć zwrotów: ${e.message}")
            }
        }

    // Przy logowaniu zapisujemy tylko id użytkownika w SettingsManager
    suspend fun loginOffline(login: String, pass: String): UserEntity? {
        return withContext(Dispatchers.IO) {
            // The entered login is the salt, so it has to match the stored login exactly for the
            // hashes to be equal. On a match the user id is saved as the logged-in user; otherwise
            // the method logs the attempt and returns null.
            val user = dao.authenticateUser(login, hashPassword(login, pass))
            if (user != null) {
                settingsManager.saveLoggedUserId(user.user_id)
                user
            } else {
                android.util.Log.d("PackMateAuth", "⚠️ Próba logowania nieudana")
                null
            }
        }
    }

    // Hasło trafia do Room tylko jako skrót PBKDF2 z loginem jako solą, nigdy jawnym tekstem
    private fun hashPassword(login: String, password: String): String {
        // PBKDF2 runs 10,000 iterations over the password with a fixed prefix plus the login as
        // salt, and produces a 256-bit key, which is 32 bytes. Each byte becomes two zero-padded
        // hex digits, for example 10 becomes "0a", so the result is always 64 characters. Changing
        // any parameter here stops stored hashes from matching until syncUsers hashes them again.
        val spec = javax.crypto.spec.PBEKeySpec(password.toCharArray(), "packmate:$login".toByteArray(), 10_000, 256)
        val hash = javax.crypto.SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).encoded
        return hash.joinToString("") { "%02x".format(it) }
    }

    // Przy wylogowaniu usuwamy tylko ID zalogowanego użytkownika
    suspend fun logout() {
        withContext(Dispatchers.IO) {
            // Only the id is cleared; users and waybills stay in Room, so offline login still
            // works afterwards.
            settingsManager.clearLoggedUserId()
        }
    }

    /**
     * This is not a suspend function and does not switch dispatchers, so callers must call it off
     * the main thread unless the database is built to allow main-thread queries.
     */
    fun getUserById(userId: Int): UserEntity? {
        return dao.getUserById(userId)
    }

    // =========================================================================
    // FUNKCJE POMOCNICZE DO LIST PRZEWOZOWYCH I ZDJĘĆ
    // =========================================================================

    // 1. Pobieranie listów przewozowych dla konkretnego ID trasy
    suspend fun getWaybillsForRoute(routeId: String): List<WaybillEntity> {
        return withContext(Dispatchers.IO) {
            // routeId is compared with the route_id stored from the server during syncUsers.
            waybillDao.getWaybillsForRoute(routeId)
        }
    }

    // 2. Pobieranie punktów (klientów) zaplanowanych na danym Waybill
    suspend fun getPointsForWaybill(listId: String): List<WaybillPointEntity> {
        return withContext(Dispatchers.IO) {
            waybillDao.getPointsForWaybill(listId)
        }
    }

    // 3. Pobieranie paczek dla konkretnego klienta na liście
    suspend fun getPackagesForClient(listId: String, klNumer: String): List<WaybillPackageEntity> {
        return withContext(Dispatchers.IO) {
            waybillDao.getPackagesForClient(listId, klNumer)
        }
    }

    // 4. Pobieranie towarów/pozycji z konkretnej paczki
    suspend fun getItemsForPackage(paczid: String): List<PackageItemEntity> {
        return withContext(Dispatchers.IO) {
            waybillDao.getItemsForPackage(paczid)
        }
    }

    // 5. Pobieranie listy zdjęć (waybill/podpisy) dla klienta na liście
    suspend fun getPhotosForClient(listId: String, klNumer: String): List<PhotoEntity> {
        // The result mixes queued rows, which hold local paths, and synced rows, which hold server
        // file names, so callers must check is_synced to know how to load each image.
        return withContext(Dispatchers.IO) {
            waybillDao.getPhotosForClient(listId, klNumer)
        }
    }

    // Tworzy unikalny plik w pamięci aplikacji i zwraca (Uri dla aparatu, ścieżka bezwzględna do bazy)
    suspend fun createTempImageUri(): Pair<android.net.Uri, String> {
        return withContext(Dispatchers.IO) {
            // The timestamp only has second resolution; createTempFile adds a unique part, so two
            // photos taken in the same second still get separate files.
            val timeStamp = java.text.SimpleDateFormat("yyyyMMdd_HHmmss", java.util.Locale.getDefault()).format(java.util.Date())
            val storageDir = java.io.File(context.filesDir, "packmate_photos")
            storageDir.mkdirs()
            val file = java.io.File.createTempFile("JPEG_${timeStamp}_", ".jpg", storageDir)
            // The authority has to match a FileProvider declared in the manifest with a path
            // covering packmate_photos; otherwise getUriForFile throws IllegalArgumentException,
            // which reaches the caller.
            val uri = androidx.core.content.FileProvider.getUriForFile(
                context,
                "${context.packageName}.provider",
                file
            )
            // The Uri is for the camera app to write into, and the path is what registerPhotoInDb
            // and optimizeImage expect.
            Pair(uri, file.absolutePath)
        }
    }

    // Usuwa dane GPS z EXIF, zmniejsza i kompresuje zdjęcie
    suspend fun optimizeImage(absolutePath: String) {
        withContext(Dispatchers.IO) {
            try {
                // 1. Usuwanie danych EXIF (aby nie trzymać geolokalizacji na serwerze)
                val exif = androidx.exifinterface.media.ExifInterface(absolutePath)
                val attributes = listOf(
                    androidx.exifinterface.media.ExifInterface.TAG_GPS_LATITUDE,
                    androidx.exifinterface.media.ExifInterface.TAG_GPS_LATITUDE_REF,
                    androidx.exifinterface.media.ExifInterface.TAG_GPS_LONGITUDE,
                    androidx.exifinterface.media.ExifInterface.TAG_GPS_LONGITUDE_REF,
                    androidx.exifinterface.media.ExifInterface.TAG_GPS_ALTITUDE,
                    androidx.exifinterface.media.ExifInterface.TAG_GPS_ALTITUDE_REF,
                    androidx.exifinterface.media.ExifInterface.TAG_GPS_TIMESTAMP,
                    androidx.exifinterface.media.ExifInterface.TAG_GPS_DATESTAMP
                )
                for (attr in attributes) {
                    exif.setAttribute(attr, null)
                }
                val orientation = exif.getAttributeInt(
                    androidx.exifinterface.media.ExifInterface.TAG_ORIENTATION,
                    androidx.exifinterface.media.ExifInterface.ORIENTATION_NORMAL
                )
                exif.saveAttributes()

                // 2. Zmniejszenie rozdzielczości i kompresja
                val options = android.graphics.BitmapFactory.Options()
                // A bounds-only decode fills outWidth and outHeight without allocating pixel
                // memory.
                options.inJustDecodeBounds = true
                android.graphics.BitmapFactory.decodeFile(absolutePath, options)

                val maxDimension = 1280 // Maksymalny bok obrazu w pikselach
                var scale = 1
                // The scale doubles until both sides fit. For example, 4000x3000 needs 4, giving
                // 1000x750, while 1280x960 stays at 1. Powers of two match how inSampleSize is
                // applied.
                while (options.outWidth / scale > maxDimension || options.outHeight / scale > maxDimension) {
                    scale *= 2
                }

                options.inJustDecodeBounds = false
                options.inSampleSize = scale

                // A null bitmap means the file could not be decoded; the file then keeps its
                // original pixels, with only the GPS tags removed.
                var bitmap = android.graphics.BitmapFactory.decodeFile(absolutePath, options)
                if (bitmap != null) {
                    // Obrót zgodnie z orientacją zapisaną w EXIF
                    val rotationDegrees = when (orientation) {
                        androidx.exifinterface.media.ExifInterface.ORIENTATION_ROTATE_90 -> 90f
                        androidx.exifinterface.media.ExifInterface.ORIENTATION_ROTATE_180 -> 180f
                        androidx.exifinterface.media.ExifInterface.ORIENTATION_ROTATE_270 -> 270f
                        else -> 0f
                    }
                    if (rotationDegrees != 0f) {
                        val matrix = android.graphics.Matrix()
                        matrix.postRotate(rotationDegrees)
                        val rotated = android.graphics.Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
                        // createBitmap can return the same object, and recycling it in that case
                        // would destroy the image about to be saved.
                        if (rotated != bitmap) {
                            bitmap.recycle()
                            bitmap = rotated
                        }
                    }

                    // The file is overwritten in place from the bitmap alone, which is why the
                    // rotation has to be applied to the pixels.
                    val out = java.io.FileOutputStream(absolutePath)
                    // Zapis jako JPEG o jakości 75%
                    bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 75, out)
                    out.flush()
                    out.close()
                    bitmap.recycle()
                }
            } catch (e: Exception) {
                // Errors are only logged and the caller is not told; the file stays in whatever
                // state the last finished step left it.
                android.util.Log.e("PackMateAuth", "Błąd optymalizacji pliku: ${e.message}")
            }
        }
    }

    // Kopiuje plik z galerii do katalogu aplikacji i optymalizuje go
    suspend fun copyUriToLocalFile(uri: android.net.Uri): String? {
        return withContext(Dispatchers.IO) {
            try {
                val timeStamp = java.text.SimpleDateFormat("yyyyMMdd_HHmmss", java.util.Locale.getDefault()).format(java.util.Date())
                val storageDir = java.io.File(context.filesDir, "packmate_photos")
                storageDir.mkdirs()
                val destFile = java.io.File.createTempFile("GALLERY_${timeStamp}_", ".jpg", storageDir)
                
                // If the resolver returns a null stream, nothing is copied and the empty file's
                // path is still returned. optimizeImage catches its own errors, so null is
                // returned only when creating or copying the file throws.
                context.contentResolver.openInputStream(uri)?.use { input ->
                    java.io.FileOutputStream(destFile).use { output ->
                        input.copyTo(output)
                    }
                }
                // Dla pewności czyścimy dane lokalizacji również w nowej kopii
                optimizeImage(destFile.absolutePath)
                destFile.absolutePath
            } catch (e: Exception) {
                android.util.Log.e("PackMateAuth", "Błąd kopiowania pliku z galerii: ${e.message}")
                null
            }
        }
    }

    // Wstawia zdjęcie jako wpis kolejki do tabeli PhotoEntity w bazie SQLite
    suspend fun registerPhotoInDb(listId: String, klNumer: String, absolutePath: String, isSignature: Boolean) {
        // created_at is the device time in milliseconds; the row waits as unsynced until
        // syncPendingPhotos uploads it.
        withContext(Dispatchers.IO) {
            val entity = PhotoEntity(
                list_id = listId,
                kl_numer = klNumer,
                file_path = absolutePath,
                is_signature = isSignature,
                created_at = System.currentTimeMillis(),
                is_synced = false
            )
            waybillDao.insertPhoto(entity)
        }
    }

    // Zapisuje podpis narysowany palcem jako plik JPEG i rejestruje go w bazie
    suspend fun saveSignatureBitmap(listId: String, klNumer: String, bitmap: Bitmap) {
        // Signatures go to their own directory as JPEG at quality 80 and skip optimizeImage. They
        // are registered with isSignature true, which the upload sends as "1".
        withContext(Dispatchers.IO) {
            val timeStamp = java.text.SimpleDateFormat("yyyyMMdd_HHmmss", java.util.Locale.getDefault()).format(java.util.Date())
            val storageDir = java.io.File(context.filesDir, "packmate_signatures")
            storageDir.mkdirs()
            // The name comes only from the second-resolution timestamp, with no unique suffix.
            val destFile = java.io.File(storageDir, "SIGN_${timeStamp}.jpg")
            java.io.FileOutputStream(destFile).use { out ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out)
            }
            registerPhotoInDb(listId, klNumer, destFile.absolutePath, true)
        }
    }

    // Usuwając zsynchronizowane zdjęcie, usuwamy je również z serwera
    suspend fun deletePhoto(photo: PhotoEntity) {
        // For a synced row the server copy is deleted first; its file_path is the server name, and
        // File(...).name keeps just the last path segment. An unsynced row only loses its database
        // entry here, and its file on disk is left in place.
        withContext(Dispatchers.IO) {
            if (photo.is_synced) {
                try {
                    val service = ApiClient.createService(ApiService::class.java)
                    // Wyciągamy nazwę pliku ze ścieżki (np. "IMG_123.jpg")
                    val file = java.io.File(photo.file_path)
                    // The response is not inspected; any call that does not throw counts as a
                    // successful server deletion.
                    service.deletePhoto(file.name)
                    android.util.Log.d("PackMateAuth", "Zdjęcie '${file.name}' usunięte z serwera.")
                } catch (e: Exception) {
                    android.util.Log.e("PackMateAuth", "Błąd usuwania zdjęcia z serwera: ${e.message}")
                    // Wpis zostaje, póki serwer nie usunie zdjęcia; inaczej wróciłby przy synchronizacji
                    return@withContext
                }
            }
            waybillDao.deletePhoto(photo.id)
        }
    }
}
