package pl.torrilix.packmate.v2

import android.content.Context
import android.util.Log
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

/**
 * Klasa SyncWorker dziedziczy po CoroutineWorker, co oznacza,
 * że zadanie wykonywane w tle zostanie wykonane w ramach rutyny (coroutine),
 * a nie w głównym wątku UI. Jest to zalecane podejście dla operacji asynchronicznych
 * i zapobiega blokowaniu interfejsu użytkownika.
 *
 * @param appContext Kontekst aplikacji, potrzebny do uzyskania dostępu do zasobów i systemowych usług.
 * @param workerParams Parametry pracownika, takie jak informacje o wykonywanej pracy.
 */
class SyncWorker(
    appContext: Context,
    workerParams: WorkerParameters
) : CoroutineWorker(appContext, workerParams) {

    /**
     * Metoda `doWork()` zawiera główny kod do wykonania w tle.
     *
     * @return Result Zwraca wynik wykonania pracy: success lub retry.
     */
    override suspend fun doWork(): Result {
        // Any exception from syncUsers() turns into Result.retry(), so WorkManager reschedules the
        // work and never gets a failure result. A sync that fails every time keeps being retried.
        // Only e.message is logged, without the stack trace. A new AuthRepository is built on
        // every run.
        try {
            // Logowanie informacji o rozpoczęciu synchronizacji
            Log.d("PackMateSync", "⏳ Rozpoczynam synchronizację w tle...")

            // Tworzymy repozytorium
            val authRepository = AuthRepository(applicationContext)

            // Wykonujemy synchronizację użytkowników
            authRepository.syncUsers()

            // Logowanie informacji o pomyślnym zakończeniu
            Log.d("PackMateSync", "✅ Synchronizacja w tle zakończona sukcesem.")

            // Zwracamy success, aby informację przekazać systemowi Android
            return Result.success()
        } catch (e: Exception) {
            // Logowanie błędu, z wiadomością wyjątku
            Log.e("PackMateSync", "❌ Błąd synchronizacji w tle: ${e.message}")

            // Zwracamy retry, aby system Android mógł ponowić próbę w przyszłości
            return Result.retry()
        }
    }
}
