/*
 * Fetches the device identifier through the impl; with no impl, the callback is answered right
 * away and the missing setup is logged.
 */
package com.eltenix.analytics.internal.modues.analytics

internal class DeviceIdCall(
    private val facade: SdkFacade,
    private val callback: (String) -> Unit,
) : () -> Unit {

    override fun invoke() {
        val impl = facade.impl
        if (impl == null) {
            callback("")
            facade.logNotInitialized("getDeviceId")
            return
        }
        impl.getDeviceIdentifier(callback)
    }
}
