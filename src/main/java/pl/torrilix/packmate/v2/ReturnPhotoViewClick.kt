/*
 * When invoked, it puts its photo into the shared state that holds the photo to view.
 */
package pl.torrilix.packmate.v2

import androidx.compose.runtime.MutableState

import pl.torrilix.packmate.v2.data.ReturnPhotoEntity

private class ReturnPhotoViewClick(
    private val photo: ReturnPhotoEntity,
    private val returnPhotoToView: MutableState<ReturnPhotoEntity?>
) : () -> Unit {
    override fun invoke() {
        returnPhotoToView.value = photo
    }
}
