package pl.torrilix.packmate.v2

// Kontekst użytkownika: identyfikator, uprawnienia i przypisane trasy
data class UserContextDto(
    val user_id: Int,
    val privileges: List<String>,
    val routes: List<RouteDto>
)
