/*
 * Serializes a map of people parameters to a JSON array of single-key objects and parses that
 * format back into a map. toJson writes one object per entry. fromJson walks every object's keys
 * and rebuilds typed wrappers from the runtime types org.json produced, sending whole numbers to
 * putLongValue. A key that appears again later overwrites the earlier entry in the result.
 */
package com.eltenix.analytics.internal.domain.events.people

import com.eltenix.analytics.external.people.DTDGender
import org.json.JSONArray
import org.json.JSONObject

internal object PeopleParamsJson {

    /**
     * Output order follows the map's iteration order. For example, {"age" to Long 30, "name" to
     * String "Ann"} gives [{"age":30},{"name":"Ann"}].
     */
    @JvmStatic
    fun toJson(params: Map<String, PeopleParameter>): String {
        val array = JSONArray()
        for ((key, value) in params) {
            // The empty variant is written as an explicit JSON null, which fromJson's isNull check
            // turns back into PeopleParameterEmpty.
            when (value) {
                is PeopleParameterString -> array.put(JSONObject().accumulate(key, value.value))
                is PeopleParameterLong -> array.put(JSONObject().accumulate(key, value.value))
                is PeopleParameterDouble -> array.put(JSONObject().accumulate(key, value.value))
                is PeopleParameterBoolean -> array.put(JSONObject().accumulate(key, value.value))
                is PeopleParameterGender -> array.put(JSONObject().accumulate(key, value.value))
                is PeopleParameterEmpty -> array.put(JSONObject().accumulate(key, JSONObject.NULL))
            }
        }
        return array.toString()
    }

    @JvmStatic
    fun fromJson(json: String): Map<String, PeopleParameter> {
        // A blank string and a bare "[]" return an empty map at once. Other text that isn't a JSON
        // array makes the JSONArray constructor throw JSONException.
        if (json == "" || json == "[]") {
            return mutableMapOf()
        }

        val result = mutableMapOf<String, PeopleParameter>()
        val array = JSONArray(json)
        var i = 0
        val length = array.length()
        // This guard keeps the do-while from reading element 0 of an empty array that passed the
        // check above, such as "[ ]".
        if (length > 0) {
            do {
                // Each element must be a JSONObject; any other element, such as a bare number,
                // makes this cast throw ClassCastException.
                val obj = array[i++] as JSONObject
                val iter = obj.keys()
                while (iter.hasNext()) {
                    val key = iter.next()
                    if (obj.isNull(key)) {
                        result[key] = PeopleParameterEmpty()
                    } else {
                        // A whole number such as 30 arrives as Int and goes to putLongValue. A
                        // value of a type with no branch here, such as a nested object or array,
                        // matches no branch and is skipped.
                        when (val value = obj[key]) {
                            is Double -> result[key] = PeopleParameterDouble(value)
                            is Long -> putLongValue(key, value, result)
                            is Boolean -> {
                                if (key == "cheater") {
                                    if (value == true) {
                                        result[key] = PeopleParameterBoolean(true)
                                    } else {
                                        result[key] = PeopleParameterBoolean(false)
                                    }
                                } else {
                                    result[key] = PeopleParameterBoolean(value)
                                }
                            }
                            is String -> {
                                // Only exact, case-sensitive names of the three checked DTDGender
                                // constants are stored. Any other string, e.g. "male", stores
                                // nothing for this key and doesn't fall back to
                                // PeopleParameterString.
                                if (key == "gender") {
                                    if (value == DTDGender.Unknown.name) {
                                        result[key] = PeopleParameterGender(DTDGender.Unknown)
                                    }
                                    if (value == DTDGender.Male.name) {
                                        result[key] = PeopleParameterGender(DTDGender.Male)
                                    }
                                    if (value == DTDGender.Female.name) {
                                        result[key] = PeopleParameterGender(DTDGender.Female)
                                    }
                                } else {
                                    result[key] = PeopleParameterString(value)
                                }
                            }
                            is Int -> putLongValue(key, value, result)
                        }
                    }
                }
            } while (i < length)
        }

        return result
    }

    /**
     * Both branches store any Number through toLong, so 30.7 would become 30. A non-Number value
     * throws a plain Exception, which fromJson doesn't catch.
     */
    @JvmStatic
    fun putLongValue(key: String, value: Any, param: MutableMap<String, PeopleParameter>) {
        if (key == "age") {
            when (value) {
                is Number -> param[key] = PeopleParameterLong(value.toLong())
                else -> throw Exception("not a number")
            }
        } else {
            when (value) {
                is Number -> param[key] = PeopleParameterLong(value.toLong())
                else -> throw Exception("not a number")
            }
        }
    }
}
