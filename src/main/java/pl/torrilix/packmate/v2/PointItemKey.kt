package pl.torrilix.packmate.v2

import pl.torrilix.packmate.v2.data.WaybillPointEntity

class PointItemKey(
    private val key: (WaybillPointEntity) -> Any,
    private val items: List<WaybillPointEntity>
) :
    (Int) -> Any {
    /**
     * Resolves a list index to the caller's key; p1 must index into items.
     */
    override fun invoke(p1: Int): Any =
        this.key.invoke(this.items[p1])
}
