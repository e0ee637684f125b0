/*
 * Reports a currency accrual when invoked: a missing impl is logged and skipped, then the name and
 * source are validated and exclusion is checked by source.
 */
package com.eltenix.analytics.internal.modues.analytics

import com.eltenix.analytics.external.analytics.DTDAccrualType
import com.eltenix.analytics.internal.validator.Validator
import com.eltenix.analytics.internal.validator.ValidatorRules

internal class CurrencyAccrualCall(
    private val facade: SdkFacade,
    private val name: String,
    private val amount: Int,
    private val source: String,
    private val accrualType: DTDAccrualType,
) : () -> Unit {

    override fun invoke() {
        val impl = facade.impl
        if (impl == null) {
            facade.logNotInitialized("currencyAccrual")
            return
        }
        // The Int amount is widened to Long for the validator; the send below takes name and
        // source from the validated result but the amount from the constructor.
        val accrual = ValidatorRules.validateCurrencyAccrual(name, amount.toLong(), source) ?: return
        if (Validator.isExcluded("ca", source)) return
        impl.sendCurrencyAccrual(accrual.currencyName, amount.toLong(), accrual.source, accrualType)
    }
}
