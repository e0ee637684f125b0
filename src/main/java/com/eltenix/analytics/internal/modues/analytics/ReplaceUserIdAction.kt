/*
 * Renames a user through the sink. It passes on the pair returned by validateReplaceUserId rather
 * than the raw oldUserId and newUserId.
 */
package com.eltenix.analytics.internal.modues.analytics

import com.eltenix.analytics.internal.validator.ValidatorRules

internal class ReplaceUserIdAction(
    private val facade: SdkFacade,
    private val oldUserId: String,
    private val newUserId: String,
) : () -> Unit {

    override fun invoke() {
        val api = facade.impl
        if (api == null) {
            facade.logNotInitialized("replaceUserId")
        } else {
            val boundedData: ValidatorRules.UsersId? = ValidatorRules.validateReplaceUserId("replaceUserId", oldUserId, newUserId)
            if (boundedData != null) {
                api.renameUser(boundedData.prevUserName, boundedData.userName)
            } else {
                // A null validation result means no rename happens, and the cancellation is
                // reported through ValidatorRules.
                ValidatorRules.notifyThatMethodExecutionWasCanceled("replaceUserId")
            }
        }
    }
}
