package pl.torrilix.packmate.v2

import pl.torrilix.packmate.v2.data.WaybillEntity

class WaybillItemKey(
    private val key: (WaybillEntity) -> Any,
    private val items: List<WaybillEntity>
) :
    (Int) -> Any {
    /**
     * Resolves a list index to the caller's key; p1 must index into items.
     */
    override fun invoke(p1: Int): Any {
        val key = this.key
        val dto = this.items[p1]
        return key.invoke(dto)
    }
}
