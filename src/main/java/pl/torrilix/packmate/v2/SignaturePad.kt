/*
 * Draws a signature pad. Pointer input on a white canvas goes to detectPathDrag with two holders,
 * a list of finished paths and the path in progress, and both are drawn together on every frame. A
 * control strip on the left closes the pad, clears the strokes or accepts them. Accepting renders
 * the finished paths into a bitmap the size of the canvas and passes it, together with the shared
 * dashboard state, to saveSignatureAndRefreshPhotos in the dashboard's scope.
 */
package pl.torrilix.packmate.v2

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Paint
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.asAndroidPath
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch

/**
 * Used by both the on-screen Stroke and the bitmap Paint, in pixels both times, so the saved lines
 * are as thick as the drawn ones.
 */
private const val SIGNATURE_STROKE = 6f

/**
 * The full-screen signature pad. Its controls are turned a quarter turn, so the pad is signed
 * with the phone held sideways; the saved picture is turned back to match.
 */
@Composable
internal fun SignaturePad(s: DashboardStates) {
    // Clearing assigns a fresh list, which the state records as a change, so the canvas redraws
    // empty.
    val paths = remember { mutableStateOf(mutableListOf<Path>()) }
    // Null while no stroke is in progress, and drawn after the finished paths.
    val currentPath = remember { mutableStateOf<Path?>(null) }
    // Zero until the first layout, and signatureBitmap turns a zero side into 1.
    val padSize = remember { mutableStateOf(IntSize.Zero) }
    Box(Modifier.fillMaxSize().background(slate900)) {
        // onSizeChanged comes after the 72dp start padding, so it reports only the white drawing
        // area that the path coordinates belong to. pointerInput is keyed on Unit, so the gesture
        // handler starts once and keeps the remembered holders.
        Canvas(
            Modifier.fillMaxSize().padding(start = 72.dp).background(white).testTag("signaturePad")
                .onSizeChanged { padSize.value = it }
                .pointerInput(Unit) { detectPathDrag(currentPath, paths) }
        ) {
            (paths.value + listOfNotNull(currentPath.value)).forEach { drawPath(it, Color.Black, style = Stroke(SIGNATURE_STROKE)) }
        }
        // A strip 72dp wide and full height, matching the canvas's start padding, spaces its three
        // buttons evenly.
        Column(
            Modifier.fillMaxHeight().width(72.dp),
            verticalArrangement = Arrangement.SpaceEvenly,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Closing only hides the pad, and no bitmap is made.
            IconButton(onClick = { s.showSignaturePad.value = false }, content = signatureCloseIcon)
            // Clears both the finished strokes and the one in progress.
            IconButton(onClick = {
                paths.value = mutableListOf()
                currentPath.value = null
            }, content = signatureRefreshIcon)
            // The bitmap is built in the click before anything is launched, and only from finished
            // paths, so a stroke still in progress is left out.
            IconButton(onClick = {
                val rotated = signatureBitmap(paths.value, padSize.value)
                s.scope.launch {
                    // The online state, the selected waybill and point, the photo list and
                    // showSignaturePad are handed over here, and the click itself changes none of
                    // them.
                    saveSignatureAndRefreshPhotos(s.authRepository, rotated, s.isOnline, s.selectedWaybill, s.selectedClientPoint,
                        s.clientPhotos, s.showSignaturePad)
                }
            }, modifier = Modifier.size(64.dp), content = signatureCheckIcon)
        }
    }
}

// The strokes drawn black on white, turned back a quarter turn.
private fun signatureBitmap(paths: List<Path>, size: IntSize): Bitmap {
    // A pad that has not been measured yet gives a 1x1 bitmap instead of 0x0, which createBitmap
    // would reject.
    val bitmap = Bitmap.createBitmap(size.width.coerceAtLeast(1), size.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
    val canvas = android.graphics.Canvas(bitmap)
    // A new ARGB_8888 bitmap starts transparent, so the white fill gives the signature a solid
    // background.
    canvas.drawColor(android.graphics.Color.WHITE)
    // Matches the on-screen stroke: black, outlined rather than filled, the same width, and
    // anti-aliased.
    val paint = Paint().apply {
        color = android.graphics.Color.BLACK
        style = Paint.Style.STROKE
        strokeWidth = SIGNATURE_STROKE
        isAntiAlias = true
    }
    // The paths are in canvas pixels, and the bitmap has the canvas's size, so the strokes land
    // where they were drawn.
    paths.forEach { canvas.drawPath(it.asAndroidPath(), paint) }
    // postRotate(-90f) turns the image a quarter turn counterclockwise, so a 1000x400 pad gives a
    // 400x1000 bitmap. The final true filters the rotated pixels.
    return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, Matrix().apply { postRotate(-90f) }, true)
}
