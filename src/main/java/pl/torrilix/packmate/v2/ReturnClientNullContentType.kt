/*
 * Like NullContentType, it gives null for every item it receives.
 */
package pl.torrilix.packmate.v2

internal val ReturnClientNullContentType: (Any?) -> Any? = { _ -> null }
