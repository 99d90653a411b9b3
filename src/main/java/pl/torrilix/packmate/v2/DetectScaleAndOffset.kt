/*
 * Applies pinch-zoom and pan gestures to shared scale and offset states. Zoom is kept between 1x
 * and 5x, and the offset is clamped so the enlarged content cannot be dragged past its edges.
 */
package pl.torrilix.packmate.v2

import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope

suspend fun PointerInputScope.detectScaleAndOffset(
    scale: MutableFloatState,
    offset: MutableState<Offset>
) {
    detectTransformGestures { _, pan, zoom, _ ->
        scale.floatValue = (scale.floatValue * zoom).coerceIn(1f, 5f)
        // Limit panning so the zoomed content stays within its bounds
        val maxX = size.width * (scale.floatValue - 1) / 2
        // Each pan limit is half of the extra size added by zooming; for example, width 1000 at
        // scale 3 gives maxX 1000.
        val maxY = size.height * (scale.floatValue - 1) / 2
        // The pan delta is multiplied by the new scale; at scale 1 both limits are zero, which
        // forces the offset back to the origin.
        val newX = offset.value.x + pan.x * scale.floatValue
        val newY = offset.value.y + pan.y * scale.floatValue
        offset.value = Offset(
            newX.coerceIn(-maxX, maxX),
            newY.coerceIn(-maxY, maxY)
        )
    }
}
