/*
 * Turns response bodies into typed results. Each parse method runs its body inside parse, which
 * catches a JSONException, logs it and returns that method's error value: ConfigErr,
 * IdentificationReadError, ExperimentsUnknown or OfferUnknown. Backend config fields that are
 * missing from the JSON fall back to ConfigEntry's defaults.
 */
package com.eltenix.analytics.internal.backend.repository

import com.eltenix.analytics.internal.backend.BackendConfig
import com.eltenix.analytics.internal.backend.ConfigEntry
import com.eltenix.analytics.internal.backend.ConfigErr
import com.eltenix.analytics.internal.logger.Logger
import org.json.JSONException
import org.json.JSONObject

/**
 * Reads the backend's answers. A body that is not the expected JSON gives the call's error result.
 */
internal class JsonParser {
    fun parseBackendConfig(body: String): BackendConfig = parse(ConfigErr) {
        val json = JSONObject(body)
        val default = ConfigEntry.setDefaultConfiguration()
        val exclude = mutableMapOf<String, List<String>>()
        // exclude is optional, but each key under it must map to an array; otherwise getJSONArray
        // throws and the whole config becomes ConfigErr. For example, {"exclude":{"cb":[]}} maps
        // cb to an empty list.
        json.optJSONObject("exclude")?.let { codes ->
            for (code in codes.keys()) {
                val keys = codes.getJSONArray(code)
                exclude[code] = List(keys.length()) { keys.getString(it) }
            }
        }
        // The opt getters return the given default when a key is absent. The JSON key behind
        // isUserCounting is userCounting.
        ConfigEntry(
            sessionTimeout = json.optLong("sessionTimeout", default.sessionTimeout),
            eventParamsCount = json.optInt("eventParamsCount", default.eventParamsCount),
            eventsCountToSend = json.optInt("eventsCountToSend", default.eventsCountToSend),
            sendInterval = json.optLong("sendInterval", default.sendInterval),
            aliveInterval = json.optLong("aliveInterval", default.aliveInterval),
            currencyAccrualInterval = json.optLong("currencyAccrualInterval", default.currencyAccrualInterval),
            numberOfCurrencies = json.optInt("numberOfCurrencies", default.numberOfCurrencies),
            isUserCounting = json.optBoolean("userCounting", default.isUserCounting),
            resetSubscriptionHistory = json.optBoolean("resetSubscriptionHistory", default.resetSubscriptionHistory),
            exclude = exclude,
        )
    }

    fun parseIdentificationResult(body: String): IdentificationResult = parse(IdentificationReadError) {
        val json = JSONObject(body)
        // isNull is true for both an absent key and a JSON null, and either gives null. A present
        // non-numeric value makes getLong throw, so the result becomes IdentificationReadError.
        fun id(key: String) = if (json.isNull(key)) null else json.getLong(key)
        EltenixIds(id("eltenixId"), id("crossPlatformEltenixId"), id("eltenixIdTimestamp"))
    }

    fun parseExperiments(body: String): ExperimentsResult = parse(ExperimentsUnknown) { Experiments(JSONObject(body)) }

    fun parseOffer(body: String): RemoteOfferResult = parse(OfferUnknown) { RemoteOffer(JSONObject(body)) }

    /**
     * Only JSONException is caught, so any other exception from a block reaches the caller.
     */
    private inline fun <T> parse(onError: T, block: () -> T): T = try {
        block()
    } catch (e: JSONException) {
        Logger.error("[Backend Module] Can't parse the answer", e)
        onError
    }
}
