/*
 * Sends a flash event for the current session when invoked.
 */
package com.eltenix.analytics.internal.modues.analytics

import com.eltenix.analytics.internal.domain.events.FlashEvent
import com.eltenix.analytics.internal.validator.Validator

internal class SessionFlashEventCall(
    private val owner: AnalyticsModule,
) : () -> Unit {

    override fun invoke() {
        // No initialization check is made here; the module's services are used directly, and a
        // missing session id skips the send.
        if (Validator.isExcluded("al", null)) return
        val sessionId = owner.activityService.sessionId ?: return
        owner.reportService.sendFlashEvent(FlashEvent(sessionId))
    }
}
