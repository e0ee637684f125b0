/*
 * Updates the last background time, reaching the activity service through the module's services
 * factory rather than through a direct module field.
 */
package com.eltenix.analytics.internal.modues.analytics

internal class UpdateLastBackgroundTimeAction(private val module: AnalyticsModule) : () -> Unit {

    override fun invoke() {
        module.servicesFactory.activityService.updateLastBackgroundTime()
    }
}
