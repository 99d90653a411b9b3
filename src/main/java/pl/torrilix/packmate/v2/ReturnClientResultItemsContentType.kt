/*
 * Adapts an item-based content-type lambda to the index-based form a lazy list asks for.
 */
package pl.torrilix.packmate.v2

// Maps a lazy list index to the content type of the item at that index.
class ReturnClientResultItemsContentType(
    private val contentType: Function1<Any?, Any?>,
    private val items: List<Any>
) : Function1<Int, Any?> {

    /**
     * index must be within items, or the lookup throws IndexOutOfBoundsException.
     */
    override fun invoke(index: Int): Any? {
        // Whatever contentType returns, null included, is passed through unchanged.
        return contentType(items[index])
    }

}
