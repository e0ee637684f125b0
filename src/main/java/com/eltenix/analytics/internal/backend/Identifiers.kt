package com.eltenix.analytics.internal.backend

/**
 * The ids a backend message carries. eltenixId is 0 until the backend has handed one out.
 */
internal data class Identifiers(
    val deviceIdentifier: String,
    val uuid: String,
    val eltenixId: Long = 0,
    val userId: String? = null,
)
