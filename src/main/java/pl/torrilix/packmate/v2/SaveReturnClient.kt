/*
 * Copies a return client received from the network into a local return-point row and hands back
 * that same entity.
 */
package pl.torrilix.packmate.v2

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import pl.torrilix.packmate.v2.data.ReturnPointEntity

suspend fun AuthRepository.saveReturnClient(dto: ReturnClientNetworkDto): ReturnPointEntity =
    withContext(Dispatchers.IO) {
        // Only kl_numer is trimmed; every other field is stored exactly as received.
        val entity = ReturnPointEntity(
            kl_numer = dto.kl_numer.trim(),
            kl_nazwa = dto.kl_nazwa,
            kl_skr = dto.kl_skr,
            kl_nip = dto.kl_nip,
            kl_ulica = dto.kl_ulica,
            kl_kod = dto.kl_kod,
            kl_miasto = dto.kl_miasto,
            kl_email = dto.kl_email,
            kl_tel = dto.kl_tel
        )
        returnDao.insertReturnPoint(entity)
        // Returns the object built here, not a row read back from the database.
        entity
    }
