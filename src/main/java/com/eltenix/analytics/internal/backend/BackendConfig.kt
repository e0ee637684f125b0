package com.eltenix.analytics.internal.backend

/**
 * Result of fetching the analytics config: the parsed entry, or why there is none.
 */
internal sealed class BackendConfig

internal object ConfigErr : BackendConfig()

internal object ConfigNoConnection : BackendConfig()

/**
 * The analytics config. Intervals and timeouts are in milliseconds; exclude maps an event code to
 * the keys excluded under it, an empty list excluding the whole code.
 */
internal data class ConfigEntry(
    val sessionTimeout: Long = 300_000,
    val eventParamsCount: Int = 20,
    val eventsCountToSend: Int = 40,
    val sendInterval: Long = 60_000,
    val aliveInterval: Long = 60_000,
    val currencyAccrualInterval: Long = 60_000,
    val numberOfCurrencies: Int = 100,
    val isUserCounting: Boolean = false,
    val resetSubscriptionHistory: Boolean = false,
    val exclude: Map<String, List<String>> = emptyMap(),
) : BackendConfig() {
    companion object {
        fun setDefaultConfiguration() = ConfigEntry()
    }
}
