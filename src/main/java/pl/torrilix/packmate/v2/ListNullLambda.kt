/*
 * Function object that returns null for every item it receives.
 */
package pl.torrilix.packmate.v2

object ListNullLambda : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? =
        null
}
