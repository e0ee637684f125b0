/*
 * Handles one currency accrual timer tick: it logs the tick at debug level, then lets the module
 * send an accrual if one is needed.
 */
package com.eltenix.analytics.internal.modues.analytics

import com.eltenix.analytics.internal.logger.Logger

internal class CurrencyAccrualTickAction(private val module: AnalyticsModule) : () -> Unit {

    override fun invoke() {
        Logger.debug("Currency accrual timer tick")
        module.sendCurrencyAccrualIfNeeded()
    }
}
