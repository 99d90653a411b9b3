package pl.torrilix.packmate.v2

/**
 * A user as the server sends it; privileges and routes are kept in UserEntity as JSON text.
 */
data class UserNetworkDto(
    val user_id: Int,
    val user_jobpos: Int?,
    val user_name: String?,
    val user_surname: String?,
    val user_login: String?,
    val user_password: String?,
    val privileges: List<String>?,
    val routes: List<RouteDto>?
)
