package com.eltenix.analytics.internal.backend.repository

/**
 * Wrapper object for user properties
 *
 * @param country country
 */
internal data class UserProperties(var country: String? = null)
