/*
 * Reports one ad impression when invoked as a no-argument function: with no impl on the facade it
 * only logs, otherwise it validates the inputs, checks exclusion and forwards the result.
 */
package com.eltenix.analytics.internal.modues.analytics

import com.eltenix.analytics.internal.validator.Validator
import com.eltenix.analytics.internal.validator.ValidatorRules

internal class AdImpressionCall(
    private val facade: SdkFacade,
    private val adNetwork: String,
    private val revenue: Double,
    private val currency: String,
    private val placement: String,
) : () -> Unit {

    override fun invoke() {
        val impl = facade.impl
        if (impl == null) {
            facade.logNotInitialized("adImpression")
            return
        }
        val data = ValidatorRules.validateAdImpression(adNetwork, revenue, currency, placement) ?: return
        // Exclusion is checked only after validation succeeds, so invalid input returns before
        // this check.
        if (Validator.isExcluded("adrv", null)) return
        impl.sendAdImpression(data)
    }
}
