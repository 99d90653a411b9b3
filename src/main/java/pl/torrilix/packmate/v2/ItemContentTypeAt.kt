package pl.torrilix.packmate.v2

// Maps a list index to the content type of the item at that index.
internal class ItemContentTypeAt(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    /**
     * The index must lie within items; a null result means no specific type.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
