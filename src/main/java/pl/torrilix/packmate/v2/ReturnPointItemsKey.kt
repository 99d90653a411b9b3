package pl.torrilix.packmate.v2

// Maps a lazy list index to the key of the item at that index.
internal class ReturnPointItemsKey<T>(val key: (T) -> Any?, val items: List<T>) : (Int) -> Any? {
    /**
     * Index must be below items.size, or the lookup throws IndexOutOfBoundsException.
     */
    override fun invoke(index: Int): Any? = key.invoke(items[index])
}
