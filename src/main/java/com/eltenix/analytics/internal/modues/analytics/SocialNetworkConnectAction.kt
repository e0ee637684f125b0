/*
 * Reports a social network connection. The network is validated into a string, and that same
 * string is sent to the sink and used as the key for the sc exclusion check.
 */
package com.eltenix.analytics.internal.modues.analytics

import com.eltenix.analytics.external.analytics.DTDSocialNetwork
import com.eltenix.analytics.internal.validator.Validator
import com.eltenix.analytics.internal.validator.ValidatorRules

internal class SocialNetworkConnectAction(
    private val facade: SdkFacade,
    private val network: DTDSocialNetwork,
) : () -> Unit {

    override fun invoke() {
        val api = facade.impl
        if (api == null) {
            facade.logNotInitialized("socialNetworkConnect")
        } else {
            val boundedNetwork: String? = ValidatorRules.validateSocialNetworkConnect(network)
            // When validation fails or the network is excluded, nothing is sent and nothing is
            // logged here.
            if (boundedNetwork != null && !Validator.isExcluded("sc", boundedNetwork)) {
                api.sendSocialNetwork(boundedNetwork)
            }
        }
    }
}
