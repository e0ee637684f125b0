/*
 * Sets the current level on the sink only when inInterval accepts the level against the bounds 1
 * and Int.MAX_VALUE - 1.
 */
package com.eltenix.analytics.internal.modues.analytics

import com.eltenix.analytics.internal.validator.Validator
import com.eltenix.analytics.internal.validator.ValidatorRules

internal class SetCurrentLevelAction(
    private val facade: SdkFacade,
    private val level: Int,
) : () -> Unit {

    override fun invoke() {
        val api = facade.impl
        if (api == null) {
            facade.logNotInitialized("setCurrentLevel")
        } else if (Validator.inInterval("SetCurrentLevel", "The level argument value", level, 1, Int.MAX_VALUE - 1)) {
            api.setCurrentLevel(level)
        } else {
            // A rejected level is not sent, and the cancellation is reported through
            // ValidatorRules. An uninitialized facade only logs an error instead.
            ValidatorRules.notifyThatMethodExecutionWasCanceled("SetCurrentLevel")
        }
    }
}
