package pl.torrilix.packmate.v2

import pl.torrilix.packmate.v2.data.WaybillEntity

class WaybillItemKey(
    private val key: (WaybillEntity) -> Any,
    private val items: List<WaybillEntity>
) :
    (Int) -> Any {
    /**
     * Resolves a list index to the caller's key; index must lie within items.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
