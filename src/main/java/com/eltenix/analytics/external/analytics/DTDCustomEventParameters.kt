package com.eltenix.analytics.external.analytics

/**
 * The parameters of a custom event, by name.
 */
class DTDCustomEventParameters(val params: Map<String, Any> = emptyMap())
