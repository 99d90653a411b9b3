package pl.torrilix.packmate.v2

import pl.torrilix.packmate.v2.data.UserEntity

/**
 * A null savedUserId finds no user.
 */
suspend fun fetchSavedUser(authRepository: AuthRepository, savedUserId: Int?): UserEntity? {
    return authRepository.getUserById(savedUserId ?: return null)
}
