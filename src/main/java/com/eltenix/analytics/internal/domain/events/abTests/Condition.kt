/*
 * Describes one condition: an event code, a path of keys to search, a condition type, a comparison
 * and a checked flag. toJson writes everything except isChecked into a JSONObject, while equals
 * and hashCode cover all five properties.
 */
package com.eltenix.analytics.internal.domain.events.abTests

import org.json.JSONArray
import org.json.JSONObject

internal class Condition(
    var eventCode: String = "",
    val searchPath: MutableList<String> = mutableListOf(),
    var conditionsType: ConditionsType,
    var comparison: Comparison,
    var isChecked: Boolean = false,
) {
    fun toJson(): JSONObject {
        val jsonObject = JSONObject()
        // Each accumulate call targets a key that is new in a fresh object, so it stores the value
        // directly rather than building an array.
        jsonObject.accumulate("code", eventCode)

        val array = JSONArray()
        // The array keeps searchPath's order.
        searchPath.forEach { e -> array.put(e) }
        jsonObject.accumulate("searchPath", array)
        jsonObject.accumulate("conditionsType", conditionsType)

        val comparisonJson = JSONObject()
        comparisonJson.accumulate("key", comparison.key)
        comparisonJson.accumulate("value", comparison.value)
        jsonObject.accumulate("comparison", comparisonJson)

        return jsonObject
    }
    override fun toString() = "Condition(eventCode=$eventCode, searchPath=$searchPath, " +
            "conditionsType=$conditionsType, comparison=$comparison, isChecked=$isChecked)"

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Condition) return false

        if (eventCode != other.eventCode) return false
        if (searchPath != other.searchPath) return false
        if (conditionsType != other.conditionsType) return false
        if (comparison != other.comparison) return false
        if (isChecked != other.isChecked) return false

        return true
    }

    /**
     * Every hashed property is mutable, including searchPath's contents. Changing one after the
     * object is placed in a hash-based set or map leaves it unfindable there.
     */
    override fun hashCode(): Int {
        var result = eventCode.hashCode()
        result = 31 * result + searchPath.hashCode()
        result = 31 * result + conditionsType.hashCode()
        result = 31 * result + comparison.hashCode()
        result = 31 * result + (if (isChecked) 1 else 0)
        return result
    }
}
