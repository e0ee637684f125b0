/*
 * Keeps one preference mark saying the subscription history was sent. Until
 * markAsSendRestoredHistory is called, isNeedRestoreHistory is true; a config with
 * resetSubscriptionHistory set lets resetHistoryMark clear the mark so the history is asked for
 * again.
 */
package com.eltenix.analytics.internal.services

import android.content.SharedPreferences
import com.eltenix.analytics.internal.backend.ConfigEntry

internal interface ISubscriptionService {
    fun isNeedRestoreHistory(): Boolean
    fun markAsSendRestoredHistory()
    fun isHistoryNeedReset(config: ConfigEntry): Boolean
    fun resetHistoryMark()
}

/**
 * Whether the subscription history must still be sent; a config may ask for it again.
 */
internal class SubscriptionService(private val prefs: SharedPreferences) : ISubscriptionService {
    /**
     * No stored mark counts as not sent.
     */
    override fun isNeedRestoreHistory() = !prefs.getBoolean(HISTORY_SENT, false)

    override fun markAsSendRestoredHistory() = prefs.edit().putBoolean(HISTORY_SENT, true).apply()

    override fun isHistoryNeedReset(config: ConfigEntry) = config.resetSubscriptionHistory

    override fun resetHistoryMark() = prefs.edit().putBoolean(HISTORY_SENT, false).apply()

    companion object {
        private const val HISTORY_SENT = "subscriptionHistorySent"
    }
}
