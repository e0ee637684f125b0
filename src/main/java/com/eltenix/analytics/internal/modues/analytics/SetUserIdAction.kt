/*
 * Sets the user id on the sink, using the value returned by validateUserId rather than the raw
 * argument. A null result cancels the call with a notice, and an uninitialized facade only logs an
 * error.
 */
package com.eltenix.analytics.internal.modues.analytics

import com.eltenix.analytics.internal.validator.ValidatorRules

internal class SetUserIdAction(
    private val facade: SdkFacade,
    private val userId: String,
) : () -> Unit {

    override fun invoke() {
        val api = facade.impl
        if (api == null) {
            facade.logNotInitialized("SetUserId")
        } else {
            val validatedUserId: String? = ValidatorRules.validateUserId("SetUserId", userId)
            if (validatedUserId != null) {
                api.setUserId(validatedUserId)
            } else {
                ValidatorRules.notifyThatMethodExecutionWasCanceled("SetUserId")
            }
        }
    }
}
