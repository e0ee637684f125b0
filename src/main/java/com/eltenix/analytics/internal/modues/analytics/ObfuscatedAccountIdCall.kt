package com.eltenix.analytics.internal.modues.analytics

internal class ObfuscatedAccountIdCall(
    private val module: SdkFacade,
    private val callback: (String?) -> Unit,
) : () -> Unit {

    override fun invoke() {
        val impl = module.impl
        if (impl == null) {
            // The callback receives an empty string before the log, so waiting callers still
            // complete.
            callback("")
            module.logNotInitialized("getObfuscatedAccountId")
            return
        }
        impl.getObfuscatedAccountId(callback)
    }
}
