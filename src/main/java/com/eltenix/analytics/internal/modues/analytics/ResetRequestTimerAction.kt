/*
 * Resets the request timer only while tracking is available and the activity service reports
 * active. Otherwise it does nothing.
 */
package com.eltenix.analytics.internal.modues.analytics

internal class ResetRequestTimerAction(private val module: AnalyticsModule) : () -> Unit {

    override fun invoke() {
        if (module.projectService.getTrackingAvailable() && module.activityService.isActive) {
            module.timerService.resetRequestTimer()
        }
    }
}
