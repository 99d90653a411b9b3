/*
 * Marks the update prompt as shown through a new AppUpdater, then syncs users.
 */
package pl.torrilix.packmate.v2

import android.content.Context

suspend fun markPromptAndSyncUsers(context: Context, authRepository: AuthRepository) {
    val appUpdater = AppUpdater(context)
    appUpdater.markUpdatePromptShown()
    authRepository.syncUsers()
}
