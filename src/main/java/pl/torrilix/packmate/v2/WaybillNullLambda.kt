package pl.torrilix.packmate.v2

/**
 * Default content type for waybill list items: always null.
 */
object WaybillNullLambda : (Any?) -> Nothing? {
    /**
     * The argument is never read, so any item, even null, yields null.
     */
    override fun invoke(item: Any?): Nothing? = null
}
