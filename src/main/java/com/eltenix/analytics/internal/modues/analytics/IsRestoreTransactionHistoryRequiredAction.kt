/*
 * Tells the callback whether transaction history must be restored. With no sink set, it answers
 * false and logs a not-initialized error; otherwise the sink decides.
 */
package com.eltenix.analytics.internal.modues.analytics

internal class IsRestoreTransactionHistoryRequiredAction(
    private val facade: SdkFacade,
    private val callback: (Boolean) -> Unit,
) : () -> Unit {

    override fun invoke() {
        val api = facade.impl
        if (api == null) {
            callback(false) //the default value
            facade.logNotInitialized("isRestoreTransactionHistoryRequired")
        } else {
            api.getNeedRestoreHistory(callback)
        }
    }
}
