/*
 * Maps an index to its waybill's content type; an out-of-range index throws.
 */
package pl.torrilix.packmate.v2

import pl.torrilix.packmate.v2.data.WaybillEntity

class WaybillContentType(
    private val contentType: (WaybillEntity) -> Any, private val items: List<WaybillEntity>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = contentType(items[index])
}
