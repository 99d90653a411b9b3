package pl.torrilix.packmate.v2

import pl.torrilix.packmate.v2.data.WaybillPointEntity

class PointItemKey(
    private val key: (WaybillPointEntity) -> Any,
    private val items: List<WaybillPointEntity>
) :
    (Int) -> Any {
    /**
     * Resolves a list index to the caller's key; index must lie within items.
     */
    override fun invoke(index: Int): Any =
        key(items[index])
}
