/*
 * Searches return clients by flNumer, nip and nazwa through the API, and turns any failure into a
 * logged empty list.
 */
package pl.torrilix.packmate.v2

import android.util.Log

suspend fun AuthRepository.searchReturnClients(flNumer: String, nip: String, nazwa: String): List<ReturnClientNetworkDto> {
    return try {
        val service = ApiClient.createService(ApiService::class.java)
        service.searchReturnClients(flNumer, nip, nazwa)
    } catch (e: Exception) {
        Log.e("PackMateAuth", "Błąd wyszukiwania klientów zwrotów: ${e.message}")
        // Callers cannot tell a failed request from a search with no matches.
        emptyList()
    }
}
