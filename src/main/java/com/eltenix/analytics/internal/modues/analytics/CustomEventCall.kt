/*
 * Sends a custom event when invoked: the name and raw parameter map are validated together, then
 * exclusion is checked by event name.
 */
package com.eltenix.analytics.internal.modues.analytics

import com.eltenix.analytics.external.analytics.DTDCustomEventParameters
import com.eltenix.analytics.internal.validator.Validator
import com.eltenix.analytics.internal.validator.ValidatorRules

internal class CustomEventCall(
    private val facade: SdkFacade,
    private val name: String,
    private val parameters: DTDCustomEventParameters,
) : () -> Unit {

    override fun invoke() {
        val impl = facade.impl
        if (impl == null) {
            facade.logNotInitialized("customEvent")
            return
        }
        val event = ValidatorRules.validateCustomEvent(name, parameters.params) ?: return
        if (Validator.isExcluded("ce", name)) return
        // The name and params sent come from the validated result, so whatever the validator
        // returns is what reaches the impl.
        impl.sendCustomEvent(event.name, event.params)
    }
}
