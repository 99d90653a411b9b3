package pl.torrilix.packmate.v2

// Maps a lazy list index to the content type of the item at that index.
internal class PhotoItemsContentType<T>(val contentType: (T) -> Any?, val items: List<T>) : (Int) -> Any? {
    /**
     * Indexes the captured list, so it must match the displayed items.
     */
    override fun invoke(index: Int): Any? = contentType.invoke(items[index])
}
