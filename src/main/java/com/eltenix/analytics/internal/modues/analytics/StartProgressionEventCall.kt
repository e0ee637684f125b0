/*
 * Sends a start-progression event when invoked, validating a clone of the parameters with the name
 * and then checking exclusion by name.
 */
package com.eltenix.analytics.internal.modues.analytics

import com.eltenix.analytics.external.analytics.DTDStartProgressionEventParameters
import com.eltenix.analytics.internal.validator.Validator
import com.eltenix.analytics.internal.validator.ValidatorRules

internal class StartProgressionEventCall(
    private val facade: SdkFacade,
    private val parameters: DTDStartProgressionEventParameters,
    private val name: String,
) : () -> Unit {

    override fun invoke() {
        val impl = facade.impl
        if (impl == null) {
            facade.logNotInitialized("startProgressionEvent")
            return
        }
        val validParameters = ValidatorRules.validateStartProgressionEvent(name, parameters.clone()) ?: return
        if (Validator.isExcluded("pe", name)) return
        // The validator returns only parameters here, so the constructor's name is sent alongside
        // them.
        impl.sendStartProgressionEvent(name, validParameters)
    }
}
