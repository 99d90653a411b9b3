/*
 * A content-type function that ignores its item and always yields null.
 */
package pl.torrilix.packmate.v2

internal val NullContentType: (Any?) -> Any? = { _ -> null }
