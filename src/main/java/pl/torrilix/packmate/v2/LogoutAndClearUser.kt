/*
 * Logs out in the repository first, then sets the shared user state to null.
 */
package pl.torrilix.packmate.v2

import androidx.compose.runtime.MutableState
import pl.torrilix.packmate.v2.data.UserEntity

suspend fun logoutAndClearUser(authRepository: AuthRepository, loggedUser: MutableState<UserEntity?>) {
    authRepository.logout()
    loggedUser.value = null
}
