/*
 * Turns drags into freehand strokes. Each drag starts a new stroke at the touch point and extends
 * it with every move. The stroke is added to the shared list only when the drag ends.
 */
package pl.torrilix.packmate.v2

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.input.pointer.PointerInputScope

suspend fun PointerInputScope.detectPathDrag(
    currentPath: MutableState<Path?>,
    paths: MutableState<MutableList<Path>>
) {
    // A cancelled drag drops the unfinished stroke without adding it to paths.
    detectDragGestures(
        onDragStart = { offset ->
            currentPath.value = Path().apply { moveTo(offset.x, offset.y) }
        },
        onDragEnd = {
            currentPath.value?.let { paths.value.add(it) }
            currentPath.value = null
        },
        onDragCancel = {
            currentPath.value = null
        },
        onDrag = { change, _ ->
            val path = currentPath.value
            if (path != null) {
                // The Path is changed in place, so the state keeps holding the same object.
                path.lineTo(change.position.x, change.position.y)
            }
        }
    )
}
