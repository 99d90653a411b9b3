/*
 * Defines the app's named colours and a light Material theme built from some of them.
 */
package pl.torrilix.packmate.v2

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

// Colours the screens name, one definition each.
val white = Color(0xFFFFFFFF)
val Slate50 = Color(0xFFF8FAFC)
val slate200 = Color(0xFFE2E8F0)
val slate400 = Color(0xFF94A3B8)
val slate500 = Color(0xFF64748B)
val slate600 = Color(0xFF475569)
val slate800 = Color(0xFF1E293B)
val slate900 = Color(0xFF0F172A)
val MainTeal = Color(0xFF0F9D8A)
/**
 * These are defined from slate900 and slate500, so editing either of those also changes the text
 * colours.
 */
val TextPrimary = slate900
val TextSecondary = slate500

@Composable
fun PackMateTheme(content: @Composable () -> Unit) {
    // Only five colour roles are set here, and lightColorScheme fills in its defaults for all the
    // others.
    MaterialTheme(
        colorScheme = lightColorScheme(
            primary = MainTeal,
            onPrimary = white,
            background = white,
            surface = white,
            onSurface = slate900,
        ),
        content = content
    )
}
