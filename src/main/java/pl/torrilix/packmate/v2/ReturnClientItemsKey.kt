/*
 * Adapts an item-based key lambda to the index-based form a lazy list asks for.
 */
package pl.torrilix.packmate.v2

// Maps a lazy list index to the key of the item at that index.
class ReturnClientItemsKey(
    private val key: Function1<Any, Any?>,
    private val items: List<Any>
) : Function1<Int, Any?> {

    /**
     * The key is taken from the item, not the index, so it follows the item if the list is
     * reordered. index must be within items.
     */
    override fun invoke(index: Int): Any? {
        // Whatever key returns, null included, is passed through unchanged.
        return key(items[index])
    }

}
