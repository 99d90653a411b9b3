/*
 * Re-reads the logged-in user from the repository by its user_id.
 */
package pl.torrilix.packmate.v2

import androidx.compose.runtime.MutableState
import pl.torrilix.packmate.v2.data.UserEntity

suspend fun refreshLoggedUser(authRepository: AuthRepository, loggedUser: MutableState<UserEntity?>): UserEntity? {
    // Precondition: loggedUser must hold a user, or this throws.
    val currentLoggedUser = loggedUser.value!!
    return authRepository.getUserById(currentLoggedUser.user_id)
}
