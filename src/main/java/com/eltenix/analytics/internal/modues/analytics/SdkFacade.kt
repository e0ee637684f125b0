/*
 * Holds the currently installed event sink and offers entry points that queue work against it.
 * Each block is posted with QueueManager.runIncoming and reads impl only when it runs, so the sink
 * in place at execution time is the one used. When impl is null, the block logs a not-initialized
 * error naming the method and drops the request.
 */
package com.eltenix.analytics.internal.modues.analytics

import com.eltenix.analytics.internal.backend.ConfigEntry
import com.eltenix.analytics.internal.domain.events.ResourceMap
import com.eltenix.analytics.internal.logger.Logger
import com.eltenix.analytics.internal.queue.QueueManager
import com.eltenix.analytics.internal.validator.Validator
import com.eltenix.analytics.internal.validator.ValidatorRules

internal class SdkFacade {

    /**
     * Null until a sink is assigned; every reader of it in this package null-checks it first.
     */
    var impl: EventSink? = null
    val activityController: ActivityController = ActivityController(this)

    /**
     * With no sink, this falls back to the count from the default configuration.
     */
    val eventParamsCount: Int get() = impl?.getEventParamsCount() ?: ConfigEntry.setDefaultConfiguration().eventParamsCount

    fun trackVirtualCurrencyPayment(
        purchaseId: String,
        purchaseType: String,
        amount: Int,
        resources: Map<String, Int>,
    ) {
        QueueManager.runIncoming {
            val api = impl
            // The amount is widened to Long and sent exactly as given. Only the purchase id, type
            // and resources come back from validation.
            val amountL = amount.toLong()
            if (api == null) {
                logNotInitialized("virtualCurrencyPayment")
            } else {
                // Each Int resource value is widened to Long to fit ResourceMap. For example,
                // {"gold": 5} becomes {"gold": 5L}.
                val longResources = resources.mapValues { it.value.toLong() }
                val boundedParams: ValidatorRules.ValidVirtualCurrencyPayment? = ValidatorRules.validateVirtualCurrencyPayment(
                    purchaseId, purchaseType, amountL, ResourceMap(longResources)
                )
                // The vp exclusion is checked against the raw purchaseId, and only after
                // validation has succeeded.
                if (boundedParams != null && !Validator.isExcluded("vp", purchaseId)) {
                    api.sendVirtualPurchase(boundedParams.purchaseId, boundedParams.purchaseType, amountL, boundedParams.boundedResources)
                }
            }
        }
    }

    fun sendBufferedEvents() {
        QueueManager.runIncoming {
            val api = impl
            if (api == null) {
                logNotInitialized("sendBufferedEvents")
            } else {
                api.sendBufferedEvents()
            }
        }
    }

    /**
     * Every uninitialized path in this package reports through this single error message, keyed by
     * the method name.
     */
    fun logNotInitialized(method: String) {
        Logger.error("In the $method method an error has occurred: The SDK is not initialized yet!", null)
    }
}
