/*
 * Sends a level-up event once the facade has a sink. The raw params are wrapped in a ResourceMap
 * and bounded by validateLevelUp. The event goes out only if that result is non-null and the lu
 * event type is not excluded.
 */
package com.eltenix.analytics.internal.modues.analytics

import com.eltenix.analytics.internal.domain.events.ResourceMap
import com.eltenix.analytics.internal.validator.Validator
import com.eltenix.analytics.internal.validator.ValidatorRules

internal class LevelUpAction(
    private val facade: SdkFacade,
    private val level: Int,
    private val levelUpParams: Map<String, Long>,
) : () -> Unit {

    override fun invoke() {
        val api = facade.impl
        if (api == null) {
            facade.logNotInitialized("levelUp")
        } else {
            // Validation runs before the exclusion check, so it is computed even when lu turns out
            // to be excluded.
            val boundedParams: ResourceMap? = ValidatorRules.validateLevelUp(level, ResourceMap(levelUpParams))
            if (!Validator.isExcluded("lu", null) && boundedParams != null) {
                api.sendLevelEvent(level, boundedParams)
            }
        }
    }
}
