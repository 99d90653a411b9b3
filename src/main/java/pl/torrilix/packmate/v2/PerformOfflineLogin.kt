/*
 * Checks the entered login and password with the repository's offline login and ends loading. It
 * then either passes the found user to onLoginSuccess or sets an error message.
 */
package pl.torrilix.packmate.v2

import androidx.compose.runtime.MutableState
import pl.torrilix.packmate.v2.data.UserEntity

suspend fun performOfflineLogin(
    authRepository: AuthRepository,
    onLoginSuccess: (UserEntity) -> Unit,
    loginInput: MutableState<String>,
    passwordInput: MutableState<String>,
    isLoading: MutableState<Boolean>,
    errorMessage: MutableState<String>,
) {
    val offlineUser = authRepository.loginOffline(loginInput.value, passwordInput.value)
    // Loading is cleared whichever way the login goes.
    isLoading.value = false
    if (offlineUser != null) {
        onLoginSuccess(offlineUser)
    } else {
        errorMessage.value = "Nieprawidłowy login lub hasło."
    }
}
