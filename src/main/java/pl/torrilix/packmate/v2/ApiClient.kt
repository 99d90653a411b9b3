package pl.torrilix.packmate.v2

import android.content.Context
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * Builds the server's API with the address and API key that SettingsManager stores; the key goes
 * in the X-API-KEY header of every call.
 */
object ApiClient {
    val gson = Gson()
    private lateinit var settingsManager: SettingsManager

    fun init(context: Context) {
        settingsManager = SettingsManager(context.applicationContext)
    }

    fun <T> createService(service: Class<T>): T {
        val (url, apiKey) = runBlocking { settingsManager.serverUrlFlow.first() to settingsManager.apiKeyFlow.first() }
        return Retrofit.Builder()
            .baseUrl(url)
            .client(client(apiKey))
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
            .create(service)
    }

    // One connection pool and dispatcher for all calls; each key only adds its header.
    private val baseClient = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .build()

    private fun client(apiKey: String): OkHttpClient = baseClient.newBuilder()
        .addInterceptor { chain -> chain.proceed(chain.request().newBuilder().header("X-API-KEY", apiKey).build()) }
        .build()

    private fun withSlash(url: String) = if (url.endsWith("/")) url else "$url/"

    // True when the server answers at all, whatever the answer.
    suspend fun testServerConnection(url: String): Boolean = withContext(Dispatchers.IO) {
        try {
            client("").newCall(Request.Builder().url(withSlash(url) + "ping").build()).execute().close()
            true
        } catch (e: Exception) {
            false
        }
    }

    // True when the server accepts the key.
    suspend fun testApiAuthorization(url: String, apiKey: String): Boolean = withContext(Dispatchers.IO) {
        try {
            client(apiKey).newCall(Request.Builder().url(withSlash(url) + "auth_check").build()).execute().use { it.isSuccessful }
        } catch (e: Exception) {
            false
        }
    }
}
