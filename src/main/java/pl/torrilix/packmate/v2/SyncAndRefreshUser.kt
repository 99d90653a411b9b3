/*
 * When online, syncs users, then reloads the logged-in user on the IO dispatcher.
 */
package pl.torrilix.packmate.v2

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import pl.torrilix.packmate.v2.data.UserEntity

suspend fun syncAndRefreshUser(
    authRepository: AuthRepository,
    isOnline: State<Boolean>,
    loggedUser: MutableState<UserEntity?>,
) {
    val isCurrentlyOnline = isOnline.value
    if (!isCurrentlyOnline) {
        return
    }

    // The sync runs first so that the reload reads the synced data.
    authRepository.syncUsers()
    val refreshedUser = withContext(Dispatchers.IO) {
        refreshLoggedUser(authRepository = authRepository, loggedUser = loggedUser)
    }
    // A null result keeps the current user.
    refreshedUser?.let { loggedUser.value = it }
}
