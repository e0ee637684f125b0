/*
 * Sends referral properties to the sink after validateReferrer bounds them. An uninitialized
 * facade only logs an error.
 */
package com.eltenix.analytics.internal.modues.analytics

import com.eltenix.analytics.external.analytics.DTDReferralProperty
import com.eltenix.analytics.internal.validator.Validator
import com.eltenix.analytics.internal.validator.ValidatorRules

internal class ReferrerAction(
    private val facade: SdkFacade,
    private val referralProperties: Map<DTDReferralProperty, String>,
) : () -> Unit {

    override fun invoke() {
        val api = facade.impl
        if (api == null) {
            facade.logNotInitialized("referrer")
        } else {
            val boundedData = ValidatorRules.validateReferrer(referralProperties)
            // A null validation result short-circuits the check, so exclusion of rf is consulted
            // only for valid data, and an excluded referrer is dropped silently.
            if (boundedData != null && !Validator.isExcluded("rf", null)) {
                api.sendReferralProperties(boundedData)
            }
        }
    }
}
