/*
 * Applies a received config to the module. It first decides whether inactive users' data must be
 * removed and whether the subscription history mark must be reset. Then it applies the config,
 * acts on those two decisions, and always resets the timers last.
 */
package com.eltenix.analytics.internal.modues.analytics

import com.eltenix.analytics.internal.backend.ConfigEntry
import com.eltenix.analytics.internal.domain.User

internal class ApplyConfigAction(
    private val module: AnalyticsModule,
    private val config: ConfigEntry,
) : () -> Unit {

    override fun invoke() {
        // Both decisions are made before applyConfig runs, so they see the project state from
        // before the new config.
        val removeInactive = module.projectService.checkIfNeedRemoveUsersData(config)
        val resetSubscriptionHistory = module.subscriptionService.isHistoryNeedReset(config)
        module.projectService.applyConfig(config)
        if (removeInactive) {
            val inactiveUsers: List<User> = module.userService.getInactiveUsers()
            if (inactiveUsers.isNotEmpty()) {
                module.removeInactiveUsers(inactiveUsers)
            }
        }
        if (resetSubscriptionHistory) {
            module.subscriptionService.resetHistoryMark()
        }
        module.timerService.resetTimers()
    }
}
