/*
 * Takes a received config entry and queues an ApplyConfigAction for it through runIncoming,
 * instead of applying it directly in this callback.
 */
package com.eltenix.analytics.internal.modues.analytics

import com.eltenix.analytics.internal.backend.ConfigEntry
import com.eltenix.analytics.internal.queue.QueueManager

internal class ConfigReceivedHandler(private val module: AnalyticsModule) : (ConfigEntry) -> Unit {

    override fun invoke(config: ConfigEntry) {
        QueueManager.runIncoming(ApplyConfigAction(module, config))
    }
}
