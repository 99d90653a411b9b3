package pl.torrilix.packmate.v2

// Default per-item lambda of the lazy list: yields null for every item.
object ReturnPhotoItemsNullKey : Function1<Any?, Any?> {
    /**
     * Returning null leaves each item keyed by its position in the list.
     */
    override operator fun invoke(item: Any?): Any? = null
}
