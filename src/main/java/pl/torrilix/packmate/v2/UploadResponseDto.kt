/*
 * Holds a success flag and a non-null message string together.
 */
package pl.torrilix.packmate.v2

data class UploadResponseDto(val success: Boolean, val message: String)
