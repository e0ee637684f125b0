/*
 * Reports a social network post when invoked: a missing impl is logged, then the network and
 * source are validated.
 */
package com.eltenix.analytics.internal.modues.analytics

import com.eltenix.analytics.external.analytics.DTDSocialNetwork
import com.eltenix.analytics.internal.validator.Validator
import com.eltenix.analytics.internal.validator.ValidatorRules

internal class SocialNetworkPostCall(
    private val facade: SdkFacade,
    private val network: DTDSocialNetwork,
    private val source: String,
) : () -> Unit {

    override fun invoke() {
        val impl = facade.impl
        if (impl == null) {
            facade.logNotInitialized("socialNetworkPost")
            return
        }
        val data = ValidatorRules.validateSocialNetworkPost(network, source) ?: return
        // The exclusion check receives the whole validated data object rather than a plain string.
        if (Validator.isExcluded("sp", data)) return
        impl.sendSocialNetworkPost(data)
    }
}
