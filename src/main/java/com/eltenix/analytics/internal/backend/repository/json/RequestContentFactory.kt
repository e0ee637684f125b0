package com.eltenix.analytics.internal.backend.repository.json

import com.eltenix.analytics.internal.backend.Identifiers
import org.json.JSONObject
import org.json.JSONTokener

/**
 * Builds a request body: the message's ids beside its data, which is kept as JSON where it is JSON.
 */
internal class RequestContentFactory {
    fun createContent(data: String, identifiers: Identifiers): String {
        val value: Any = try {
            JSONTokener(data).nextValue()
        } catch (e: Exception) {
            data
        }
        return JSONObject()
            .put("deviceId", identifiers.deviceIdentifier)
            .put("uuid", identifiers.uuid)
            .put("eltenixId", identifiers.eltenixId)
            .putOpt("userId", identifiers.userId)
            .put("data", value)
            .toString()
    }
}
