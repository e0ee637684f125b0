package com.eltenix.analytics.internal.validator

import com.eltenix.analytics.internal.logger.Logger

internal object Validator {
    /**
     * Event codes excluded by the config, each with the keys excluded under it; an empty list
     * excludes the whole code.
     */
    @Volatile
    var exclusions: Map<String, List<String>> = emptyMap()

    fun isExcluded(code: String, key: Any?): Boolean {
        val keys = exclusions[code] ?: return false
        val name = if (key is SocialNetworkPostData) key.name else key?.toString()
        return keys.isEmpty() || name in keys
    }

    fun inInterval(method: String, argument: String, value: Int, min: Int, max: Int): Boolean {
        if (value in min..max) return true
        Logger.error("$method: $argument [$value] is not in [$min, $max]")
        return false
    }
}
