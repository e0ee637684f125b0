/*
 * Reports current balances when invoked, wrapping the map in a BalanceEvent before validation.
 */
package com.eltenix.analytics.internal.modues.analytics

import com.eltenix.analytics.internal.domain.events.BalanceEvent
import com.eltenix.analytics.internal.validator.Validator
import com.eltenix.analytics.internal.validator.ValidatorRules

internal class CurrentBalanceCall(
    private val facade: SdkFacade,
    private val balances: Map<String, Long>,
) : () -> Unit {

    override fun invoke() {
        val impl = facade.impl
        if (impl == null) {
            facade.logNotInitialized("currentBalance")
            return
        }
        // Validation runs before the exclusion check, and its null result is tested only
        // afterwards, so the validator is called even for excluded events.
        val event = ValidatorRules.validateCurrentBalance(BalanceEvent(balances))
        if (Validator.isExcluded("cb", null)) return
        if (event == null) return
        impl.sendCurrentBalance(event)
    }
}
