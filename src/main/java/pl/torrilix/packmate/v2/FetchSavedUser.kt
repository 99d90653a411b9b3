package pl.torrilix.packmate.v2

import pl.torrilix.packmate.v2.data.UserEntity

/**
 * savedUserId may be null and is passed through unchanged.
 */
suspend fun fetchSavedUser(authRepository: AuthRepository, savedUserId: Int?): UserEntity? {
    return authRepository.getUserById(savedUserId)
}
