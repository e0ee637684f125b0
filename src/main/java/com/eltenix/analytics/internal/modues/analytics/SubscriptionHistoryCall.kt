/*
 * Sends subscription receipts when invoked: the raw receipt strings are validated into
 * JSONObjects, then exclusion is checked.
 */
package com.eltenix.analytics.internal.modues.analytics

import com.eltenix.analytics.internal.validator.Validator
import com.eltenix.analytics.internal.validator.ValidatorRules

internal class SubscriptionHistoryCall(
    private val facade: SdkFacade,
    private val receipts: List<String>,
) : () -> Unit {

    override fun invoke() {
        val impl = facade.impl
        if (impl == null) {
            facade.logNotInitialized("subscriptionHistory")
            return
        }
        // A null validation result ends the call, so nothing is sent.
        val receiptsJson = ValidatorRules.validateSubscriptionHistory(receipts) ?: return
        if (Validator.isExcluded("sbsr", null)) return
        impl.sendSubscriptionHistory(receiptsJson)
    }
}
