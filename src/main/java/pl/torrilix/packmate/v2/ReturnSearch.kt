/*
 * Searches return clients by one criterion, showing matches from the saved list first and calling
 * the remote search only as needed. With no local match, remote results are shown directly, or an
 * empty list when offline. With local matches, they are shown at once. When online, remote results
 * are then saved locally and the filter is run again, so they appear only through the saved list.
 */
package pl.torrilix.packmate.v2

import androidx.compose.runtime.MutableState

suspend fun runReturnSearch(
    isOnline: Boolean,
    authRepository: AuthRepository,
    returnSearchQuery: MutableState<String>,
    returnSearchCriteria: MutableState<String>,
    savedReturnClients: MutableState<List<pl.torrilix.packmate.v2.data.ReturnPointEntity>>,
    localReturnSearchResults: MutableState<List<pl.torrilix.packmate.v2.data.ReturnPointEntity>?>,
    searchReturnResults: MutableState<List<ReturnClientNetworkDto>>,
    isSearchingReturns: MutableState<Boolean>
) {
    val query = returnSearchQuery.component1().trim()
    val criteria = returnSearchCriteria.component1()
    // Only the chosen criterion gets the query. For example, "NIP" with " 123 " gives nipQuery
    // "123", and the other two stay empty. Any other criterion leaves all three empty, so nothing
    // matches locally.
    val skrQuery = if (criteria == "FL") query else ""
    val nipQuery = if (criteria == "NIP") query else ""
    val nazwaQuery = if (criteria == "NAZWA") query else ""
    // A blank query field never matches, and contains ignores case.
    val matchesSearch: (pl.torrilix.packmate.v2.data.ReturnPointEntity) -> Boolean = { loc ->
        (skrQuery.isNotBlank() && loc.kl_skr.contains(skrQuery, true)) ||
            (nipQuery.isNotBlank() && loc.kl_nip.contains(nipQuery, true)) ||
            (nazwaQuery.isNotBlank() && loc.kl_nazwa.contains(nazwaQuery, true))
    }
    val localResults = savedReturnClients.component1().filter(matchesSearch)
    if (localResults.isEmpty()) {
        localReturnSearchResults.component2().invoke(emptyList<pl.torrilix.packmate.v2.data.ReturnPointEntity>())
        if (isOnline) {
            // This call has no try, so a thrown exception leaves the function before
            // isSearchingReturns is reset.
            searchReturnResults.component2().invoke(authRepository.searchReturnClients(skrQuery, nipQuery, nazwaQuery))
        } else {
            searchReturnResults.component2().invoke(emptyList<ReturnClientNetworkDto>())
        }
        isSearchingReturns.component2().invoke(false)
        return
    }
    localReturnSearchResults.component2().invoke(localResults)
    searchReturnResults.component2().invoke(emptyList<ReturnClientNetworkDto>())
    // The searching flag is cleared before the remote refresh, so the local results do not wait on
    // the network.
    isSearchingReturns.component2().invoke(false)
    if (!isOnline) return
    try {
        val results = authRepository.searchReturnClients(skrQuery, nipQuery, nazwaQuery)
        results.forEach { authRepository.saveReturnClient(it) }
        savedReturnClients.component2().invoke(authRepository.getSavedReturnClients())
        // Filtering the reloaded list means remote hits appear only if they were saved and match
        // locally.
        val localAfter = savedReturnClients.component1().filter(matchesSearch)
        localReturnSearchResults.component2().invoke(localAfter)
    } catch (e: Exception) {
        // The remote refresh is best effort; local results are already shown.
    }
}
