/*
 * Reports a real-currency or subscription payment when invoked. The payment type picks the
 * not-initialized log label, the label passed to the validator and the exclusion key, while both
 * branches send through the same impl method.
 */
package com.eltenix.analytics.internal.modues.analytics

import com.eltenix.analytics.internal.domain.events.correncyPayment.PaymentType
import com.eltenix.analytics.internal.validator.Validator
import com.eltenix.analytics.internal.validator.ValidatorRules

internal class CurrencyPaymentCall(
    private val facade: SdkFacade,
    private val paymentType: PaymentType,
    private val productId: String,
    private val amount: Double,
    private val currency: String,
    private val transactionId: String?,
) : () -> Unit {

    override fun invoke() {
        val impl = facade.impl
        if (impl == null) {
            // Initialization is checked before the type branch, so an uninitialized call only
            // logs, with a label matching the payment type.
            when (paymentType) {
                PaymentType.Real -> facade.logNotInitialized("realCurrencyPayment")
                PaymentType.Subscription -> facade.logNotInitialized("subscriptionPayment")
            }
            return
        }
        when (paymentType) {
            PaymentType.Real -> {
                // The transaction id may be null and is passed through as is; a null validation
                // result ends the call without sending.
                val paymentData = ValidatorRules.validateCurrencyPayment(
                    "RealCurrencyPayment",
                    productId,
                    amount,
                    currency,
                    transactionId,
                ) ?: return
                // Exclusion runs only after validation succeeds and takes no second argument,
                // unlike the calls keyed by name or source.
                if (Validator.isExcluded("rp", null)) return
                impl.sendCurrencyPayment(paymentData, paymentType)
            }
            PaymentType.Subscription -> {
                val paymentData = ValidatorRules.validateCurrencyPayment(
                    "SubscriptionPayment",
                    productId,
                    amount,
                    currency,
                    transactionId,
                ) ?: return
                if (Validator.isExcluded("sbs", null)) return
                impl.sendCurrencyPayment(paymentData, paymentType)
            }
        }
    }
}
