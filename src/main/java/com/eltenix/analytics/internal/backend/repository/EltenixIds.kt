package com.eltenix.analytics.internal.backend.repository

/**
 * The class response of [BackendApi.identify]
 *
 * @param eltenixId server Id
 * @param crossPlatformEltenixId server cross platform id
 * @param eltenixIdTimestamp server timestamp of the id
 */
internal data class EltenixIds(
    val eltenixId: Long? = null,
    val crossPlatformEltenixId: Long? = null,
    val eltenixIdTimestamp: Long? = null
) : IdentificationResult() {

    /**
     * Prints only the non-null ids, one tab-indented line each, in declaration order. If all three
     * are null the text is "Empty failed" rather than an empty string.
     */
    override fun toString(): String {
        val buffer = StringBuffer()
        if (eltenixId != null) {
            buffer.append("\teltenixId: ${eltenixId}\n")
        }
        if (crossPlatformEltenixId != null) {
            buffer.append("\tcrossPlatformEltenixId: ${crossPlatformEltenixId}\n")
        }
        if (eltenixIdTimestamp != null) {
            buffer.append("\teltenixIdTimestamp: ${eltenixIdTimestamp}\n")
        }
        return if (buffer.isEmpty()) {
            "Empty failed"
        } else buffer.toString()
    }

}
