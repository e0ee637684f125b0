/*
 * Answers an SDK version request through the callback. With no sink set, the callback gets an
 * empty string and a not-initialized error is logged.
 */
package com.eltenix.analytics.internal.modues.analytics

internal class GetSdkVersionAction(
    private val facade: SdkFacade,
    private val callback: (String) -> Unit,
) : () -> Unit {

    override fun invoke() {
        val api = facade.impl
        if (api == null) {
            callback("")
            facade.logNotInitialized("getSDKVersion")
        } else {
            api.getSdkVersion(callback)
        }
    }
}
