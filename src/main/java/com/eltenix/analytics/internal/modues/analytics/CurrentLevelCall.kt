package com.eltenix.analytics.internal.modues.analytics

internal class CurrentLevelCall(
    private val module: SdkFacade,
    private val callback: (Int) -> Unit,
) : () -> Unit {

    override fun invoke() {
        val impl = module.impl
        if (impl == null) {
            // The callback still fires with 0 before returning, so callers always get an answer.
            callback(0)
            module.logNotInitialized("getCurrentLevel")
            return
        }
        impl.getUserLevel(callback)
    }
}
