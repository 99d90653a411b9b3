/*
 * Maps a lazy-list index to the caller's key for that item.
 */
package pl.torrilix.packmate.v2

class ListItemKey(
    private val key: (Any) -> Any,
    private val items: List<Any>
) :
    (Int) -> Any {
    override fun invoke(index: Int): Any =
        key(items[index])
}
