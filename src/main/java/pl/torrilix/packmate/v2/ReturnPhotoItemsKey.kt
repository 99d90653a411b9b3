/*
 * Lets a lazy list ask for a photo's key by index, through a lambda typed to ReturnPhotoEntity.
 */
package pl.torrilix.packmate.v2

import pl.torrilix.packmate.v2.data.ReturnPhotoEntity

/**
 * Turns an item-based key lambda into the index-based form; index must lie within items.
 */
class ReturnPhotoItemsKey(
    private val key: Function1<ReturnPhotoEntity, Any?>,
    private val items: List<ReturnPhotoEntity>
) : Function1<Int, Any?> {
    /**
     * Whatever key returns is passed through unchanged.
     */
    override operator fun invoke(index: Int): Any? = key(items[index])
}
