package pl.torrilix.packmate.v2

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import androidx.datastore.preferences.preferencesDataStore

/** The app's one settings file; every SettingsManager reads and writes it. */
val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "packmate_settings")

/**
 * Menedżer ustawień aplikacji oparty na [DataStore].
 *
 * Przechowuje i udostępnia:
 * - adres serwera i klucz API użytkownika;
 * - identyfikator zalogowanego użytkownika;
 * - czas ostatniego pokazania monitu o dostępnej aktualizacji;
 * - identyfikator aktualnie aktywnego pojazdu oraz czas jego ostatniej weryfikacji.
 *
 * Zawiera także operacje modyfikujące te wartości.
 *
 * @param context kontekst potrzebny do obsługi DataStore.
 */
class SettingsManager(private val context: Context) {

    /**
     * Statyczne wartości oraz klucze używane w DataStore.
     */
    companion object {

        /**
         * Klucz DataStore przechowujący adres API serwera.
         */
        val SERVER_URL_KEY = stringPreferencesKey("server_url")

        /**
         * Klucz DataStore przechowujący klucz API.
         */
        val API_KEY_KEY = stringPreferencesKey("api_key")

        /**
         * Klucz DataStore przechowujący identyfikator zalogowanego użytkownika.
         */
        val LOGGED_USER_ID_KEY = intPreferencesKey("logged_user_id")

        /**
         * Klucz DataStore przechowujący czas ostatniego monitu o aktualizacji.
         */
        val LAST_UPDATE_PROMPT_KEY = longPreferencesKey("last_update_prompt_time")

        /**
         * Klucz DataStore przechowujący identyfikator aktywnego pojazdu.
         */
        val ACTIVE_VEHICLE_ID_KEY = intPreferencesKey("active_vehicle_id")

        /**
         * Klucz DataStore przechowujący czas ostatniej weryfikacji aktywnego pojazdu.
         */
        val LAST_VEHICLE_VERIFICATION_TIME_KEY = longPreferencesKey("last_vehicle_verification_time")
    }

    /**
     * Strumień adresu API serwera.
     *
     * Jeżeli w DataStore nie ma zapisanej wartości, zwracany jest pusty ciąg.
     */
    val serverUrlFlow: Flow<String> = context.dataStore.data.map { preferences ->
        preferences[SERVER_URL_KEY] ?: ""
    }

    /**
     * Strumień klucza API.
     *
     * Jeżeli w DataStore nie ma zapisanej wartości, zwracany jest pusty ciąg.
     */
    val apiKeyFlow: Flow<String> = context.dataStore.data.map { preferences ->
        preferences[API_KEY_KEY] ?: ""
    }

    /**
     * Strumień identyfikatora zalogowanego użytkownika.
     *
     * Wartość może być `null`, jeżeli użytkownik nie jest zalogowany.
     */
    val loggedUserIdFlow: Flow<Int?> = context.dataStore.data.map { preferences ->
        preferences[LOGGED_USER_ID_KEY]
    }

    /**
     * Strumień czasu ostatniego monitu o dostępnej aktualizacji aplikacji.
     */
    val lastUpdatePromptTimeFlow: Flow<Long> = context.dataStore.data.map { preferences ->
        preferences[LAST_UPDATE_PROMPT_KEY] ?: 0L
    }

    /**
     * Strumień identyfikatora aktualnie aktywnego pojazdu.
     */
    val activeVehicleIdFlow: Flow<Int?> = context.dataStore.data.map { preferences ->
        preferences[ACTIVE_VEHICLE_ID_KEY]
    }

    /**
     * Strumień czasu ostatniej weryfikacji aktywnego pojazdu.
     */
    val lastVehicleVerificationTimeFlow: Flow<Long> = context.dataStore.data.map { preferences ->
        preferences[LAST_VEHICLE_VERIFICATION_TIME_KEY] ?: 0L
    }

    /**
     * Saves the server address and API key.
     *
     * If the provided address does not end with “/”, this method appends it.
     *
     * @param url server address.
     * @param apiKey user API key.
     */
    suspend fun saveServerConfig(url: String, apiKey: String) {
        // Address and key are written in one edit, so collectors of both flows never see a new
        // address paired with an old key.
        context.dataStore.edit { preferences ->
            // Make sure that URL ends with "/".
            val finalUrl = if (url.endsWith("/")) url else "$url/"
            preferences[SERVER_URL_KEY] = finalUrl
            preferences[API_KEY_KEY] = apiKey
        }
    }

    /**
     * Saves the currently logged-in user's ID.
     *
     * @param userId unique user identifier.
     */
    suspend fun saveLoggedUserId(userId: Int) {
        context.dataStore.edit { preferences ->
            preferences[LOGGED_USER_ID_KEY] = userId
        }
    }

    /**
     * Clears the saved logged-in user identifier.
     */
    suspend fun clearLoggedUserId() {
        // Removing the key, rather than storing a sentinel value, makes loggedUserIdFlow emit
        // null, which getLoggedUserId then returns.
        context.dataStore.edit { preferences ->
            preferences.remove(LOGGED_USER_ID_KEY)
        }
    }

    /**
     * Retrieves the currently saved logged-in user identifier.
     *
     * @return currently saved user ID or `null`.
     */
    suspend fun getLoggedUserId(): Int? {
        // Takes a single snapshot of the stored value and stops collecting; later changes are not
        // observed by the caller.
        return loggedUserIdFlow.first()
    }

    /**
     * Saves the time of the last update prompt shown to the user.
     *
     * @param timeMillis time of the last prompt in the format returned by `System.currentTimeMillis()`.
     */
    suspend fun saveLastUpdatePromptTime(timeMillis: Long) {
        // Until this is first called, lastUpdatePromptTimeFlow reports 0L, which reads as a prompt
        // at the epoch start.
        context.dataStore.edit { preferences ->
            preferences[LAST_UPDATE_PROMPT_KEY] = timeMillis
        }
    }

    /**
     * Stores the currently selected active vehicle.
     *
     * Also stores the timestamp of the last vehicle verification.
     *
     * @param vehicleId ID of the active vehicle.
     * @param verificationTimeMillis time of verification in the format returned by `System.currentTimeMillis()`.
     */
    suspend fun saveActiveVehicle(vehicleId: Int, verificationTimeMillis: Long) {
        // Vehicle ID and verification time are committed together, so the stored time always
        // belongs to the stored vehicle.
        context.dataStore.edit { preferences ->
            preferences[ACTIVE_VEHICLE_ID_KEY] = vehicleId
            preferences[LAST_VEHICLE_VERIFICATION_TIME_KEY] = verificationTimeMillis
        }
    }

    /**
     * Clears the saved selected active vehicle and its verification time.
     */
    suspend fun clearActiveVehicle() {
        // Both keys go in one edit; afterwards activeVehicleIdFlow emits null and
        // lastVehicleVerificationTimeFlow falls back to 0L.
        context.dataStore.edit { preferences ->
            preferences.remove(ACTIVE_VEHICLE_ID_KEY)
            preferences.remove(LAST_VEHICLE_VERIFICATION_TIME_KEY)
        }
    }
}
