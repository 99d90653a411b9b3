package pl.torrilix.packmate.v2

// Default content type of a lazy list item: none.
internal object PackageItemsNullContentType : (Any?) -> Nothing? {
    /**
     * Ignores the item, so all items share one null content type.
     */
    override fun invoke(item: Any?): Nothing? = null
}
