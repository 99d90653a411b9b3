/*
 * Lets a lazy list ask for a photo's content type by index, through a lambda typed to
 * ReturnPhotoEntity.
 */
package pl.torrilix.packmate.v2

import pl.torrilix.packmate.v2.data.ReturnPhotoEntity

/**
 * Same adaptation for content type; an out-of-range index throws from the list lookup.
 */
class ReturnPhotoItemsContentType(
    private val contentType: Function1<ReturnPhotoEntity, Any?>,
    private val items: List<ReturnPhotoEntity>
) : Function1<Int, Any?> {
    /**
     * Because items is typed, the photo reaches contentType without a cast.
     */
    override operator fun invoke(index: Int): Any? = contentType(items[index])
}
