/*
 * Fetches the user level through the impl's callback; with no impl, the callback receives 0 at
 * once and the call is logged.
 */
package com.eltenix.analytics.internal.modues.analytics

internal class CurrentLevelCall(
    private val facade: SdkFacade,
    private val callback: (Int) -> Unit,
) : () -> Unit {

    override fun invoke() {
        val impl = facade.impl
        if (impl == null) {
            callback(0)
            facade.logNotInitialized("getCurrentLevel")
            return
        }
        impl.getUserLevel(callback)
    }
}
