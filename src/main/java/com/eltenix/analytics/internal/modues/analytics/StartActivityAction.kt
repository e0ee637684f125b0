/*
 * Starts activity on the facade's current sink, or silently does nothing if no sink is set yet.
 */
package com.eltenix.analytics.internal.modues.analytics

internal class StartActivityAction(private val facade: SdkFacade) : () -> Unit {

    override fun invoke() {
        val api = facade.impl
        if (api != null) {
            api.startActivity()
        }
    }
}
