/*
 * Reports a tutorial step when invoked, after the initialization check and validation of the step.
 */
package com.eltenix.analytics.internal.modues.analytics

import com.eltenix.analytics.internal.validator.Validator
import com.eltenix.analytics.internal.validator.ValidatorRules

internal class TutorialCall(
    private val facade: SdkFacade,
    private val step: Int,
) : () -> Unit {

    override fun invoke() {
        val impl = facade.impl
        if (impl == null) {
            facade.logNotInitialized("tutorial")
            return
        }
        val validStep = ValidatorRules.validateTutorial(step) ?: return
        // The exclusion check and the send both use the validated step, not the constructor value.
        if (Validator.isExcluded("tr", validStep)) return
        impl.sendTutorial(validStep)
    }
}
