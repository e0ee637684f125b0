package com.eltenix.analytics.internal.domain.events

import org.json.JSONArray
import org.json.JSONObject

/**
 * An event queued for a report: its short code and its json payload.
 */
internal interface DomainEvent {
    val code: String
    val json: String
}

/**
 * The json payload of an event: its code, its timestamp and its non-null fields.
 */
internal fun eventJson(code: String, timestamp: Long, vararg fields: Pair<String, Any?>): String {
    val json = JSONObject().put("code", code).put("timestamp", timestamp)
    for ((key, value) in fields) {
        when (value) {
            null -> {}
            is ResourceBalance -> json.put(key, JSONObject(value.balance))
            is Map<*, *> -> json.put(key, JSONObject(value))
            is List<*> -> json.put(key, JSONArray(value))
            else -> json.put(key, value)
        }
    }
    return json.toString()
}
