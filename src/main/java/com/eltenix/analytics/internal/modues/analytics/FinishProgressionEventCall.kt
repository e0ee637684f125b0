/*
 * Sends a finish-progression event when invoked, validating the name together with a clone of the
 * parameters and then checking exclusion by name.
 */
package com.eltenix.analytics.internal.modues.analytics

import com.eltenix.analytics.external.analytics.DTDFinishProgressionEventParameters
import com.eltenix.analytics.internal.validator.Validator
import com.eltenix.analytics.internal.validator.ValidatorRules

internal class FinishProgressionEventCall(
    private val facade: SdkFacade,
    private val parameters: DTDFinishProgressionEventParameters,
    private val name: String,
) : () -> Unit {

    override fun invoke() {
        val impl = facade.impl
        if (impl == null) {
            facade.logNotInitialized("finishProgressionEvent")
            return
        }
        // The validator is given a clone rather than the caller's parameters object, and the name
        // and parameters sent both come from its result.
        val validated = ValidatorRules.validateFinishProgressionEvent(name, parameters.clone()) ?: return
        if (Validator.isExcluded("pe", name)) return
        impl.sendFinishProgressionEvent(validated.eventName, validated.parameters)
    }
}
