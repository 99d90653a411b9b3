package pl.torrilix.packmate.v2

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Log
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun AuthRepository.optimizeImage(absolutePath: String) {
    withContext(Dispatchers.IO) {
        try {
            val file = File(absolutePath)
            if (!file.exists()) return@withContext

            // Krok 1: Odczytaj wymiary bitmapy bez ładowania jej do pamięci
            val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeFile(absolutePath, options)

            // Krok 2: Oblicz inSampleSize — dzielnik zmniejszający rozdzielczość przy dekodowaniu
            val targetMax  = 1024
            var w = options.outWidth
            var h = options.outHeight
            var inSampleSize = 1
            // Example: a 4000x3000 photo gives inSampleSize 2 and decodes to about 2000x1500. Step
            // 4 then scales it to 1024x768.
            while (w / 2 >= targetMax || h / 2 >= targetMax) { w /= 2; h /= 2; inSampleSize *= 2 }

            // Krok 3: Załaduj bitmapę zmniejszoną przez inSampleSize
            val loadOptions = BitmapFactory.Options().apply { this.inSampleSize = inSampleSize }
            // Null when the file cannot be decoded as an image. The file is then left as it is.
            val original = BitmapFactory.decodeFile(absolutePath, loadOptions) ?: return@withContext

            // Krok 4: Przeskaluj jeśli dekodowanie z sampleSize nie dało idealnego targetMax
            val scale  = minOf(targetMax.toFloat() / original.width, targetMax.toFloat() / original.height)
            // Images within 1024 on both sides keep their size but are still re-encoded below.
            val scaled = if (scale < 1f) {
                Bitmap.createScaledBitmap(original, (original.width * scale).toInt(), (original.height * scale).toInt(), true)
            } else {
                original
            }

            // Krok 5: Nadpisz oryginalny plik skompresowaną wersją JPEG 80%
            FileOutputStream(file).use { scaled.compress(Bitmap.CompressFormat.JPEG, 80, it) }

            // Krok 6: Zwolnij pamięć natywną
            if (scaled != original) scaled.recycle()
            // The guard above recycles the scaled copy only when it is a separate bitmap, so none
            // is recycled twice.
            original.recycle()

        } catch (e: Exception) {
            Log.e("PackMateAuth", "Błąd optymalizacji zdjęcia: ${e.message}")
        }
    }
}
