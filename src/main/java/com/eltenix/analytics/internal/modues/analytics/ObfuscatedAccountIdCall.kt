/*
 * Fetches the account id through the impl; with no impl, the callback is answered at once and the
 * missing setup is logged.
 */
package com.eltenix.analytics.internal.modues.analytics

internal class ObfuscatedAccountIdCall(
    private val facade: SdkFacade,
    private val callback: (String?) -> Unit,
) : () -> Unit {

    override fun invoke() {
        val impl = facade.impl
        if (impl == null) {
            callback("")
            facade.logNotInitialized("getObfuscatedAccountId")
            return
        }
        impl.getObfuscatedAccountId(callback)
    }
}
