package com.eltenix.analytics.external.analytics

/**
 * A social network, by its name.
 */
data class DTDSocialNetwork(val value: String)
