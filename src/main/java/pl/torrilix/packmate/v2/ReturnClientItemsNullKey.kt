/*
 * A key lambda that ignores its item and returns null for every one.
 */
package pl.torrilix.packmate.v2

// Default item key: no explicit key is given for any item.
class ReturnClientItemsNullKey : Function1<Any, Any?> {
    /**
     * A null key makes the lazy list key each item by its position.
     */
    override fun invoke(item: Any): Any? {
        return null
    }

    companion object {
        @JvmField
        val INSTANCE = ReturnClientItemsNullKey()
    }
}
