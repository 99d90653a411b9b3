/*
 * Maps a list index to the content type computed for that point; an out-of-range index throws.
 */
package pl.torrilix.packmate.v2

import pl.torrilix.packmate.v2.data.WaybillPointEntity

class PointContentType(
    private val contentType: (WaybillPointEntity) -> Any, private val items: List<WaybillPointEntity>
) : (Int) -> Any {
    override fun invoke(index: Int): Any =
        contentType(items[index])
}
