/*
 * Stores each user's people parameters as one JSON string in SharedPreferences, keyed by the
 * user's idKey. Every read rebuilds a State from that string, and every write goes through edit,
 * which reads the active user's State, applies a change and writes the whole JSON back. set and
 * clear raise the updated mark so isNeedToSend turns true; the sending side then reads the
 * parameters, clears the changed keys, drops empty values and unmarks the flags.
 */
package com.eltenix.analytics.internal.services

import android.content.SharedPreferences
import com.eltenix.analytics.internal.domain.User
import com.eltenix.analytics.internal.domain.events.people.PeopleParameter
import com.eltenix.analytics.internal.domain.events.people.PeopleParameterEmpty
import com.eltenix.analytics.internal.domain.events.people.PeopleParamsJson
import org.json.JSONArray
import org.json.JSONObject

internal interface IPeopleService {
    fun isNeedToSend(): Boolean
    fun isNeedToClear(): Boolean
    fun getParameters(all: Boolean): Map<String, PeopleParameter>
    fun clearChangedKeys()
    fun removeNulls()
    fun unmarkUpdated()
    fun unmarkCleared()
    fun removeInactiveUsers(users: List<User>)
}

/**
 * The people parameters of each user, kept in the preferences under the user's idKey: the
 * parameters, the keys changed since the last send, and the updated and cleared marks. An unset key
 * is held as empty until it is sent.
 */
internal class PeopleService(private val prefs: SharedPreferences, private val userService: UserService) : IPeopleService {
    private class State(json: JSONObject) {
        val parameters = PeopleParamsJson.fromJson(json.optString(PARAMETERS)).toMutableMap()
        /**
         * A missing changed array gives an empty list, so a user with no stored state starts with
         * nothing changed.
         */
        val changed = json.optJSONArray(CHANGED)?.let { keys -> MutableList(keys.length()) { keys.getString(it) } } ?: mutableListOf()
        var updated = json.optBoolean(UPDATED)
        var cleared = json.optBoolean(CLEARED)

        fun toJson() = JSONObject()
            .put(PARAMETERS, PeopleParamsJson.toJson(parameters))
            .put(CHANGED, JSONArray(changed))
            .put(UPDATED, updated)
            .put(CLEARED, cleared)
    }

    private fun key(user: User) = "people_${user.idKey}"

    /**
     * A user with nothing stored reads as an empty object, which gives no changed keys and both
     * marks false.
     */
    private fun state() = State(JSONObject(prefs.getString(key(userService.activeUser), null) ?: "{}"))

    /**
     * The state is read and written for the active user each time, so a change made after
     * activating another user lands under that user's key.
     */
    private fun edit(block: State.() -> Unit) {
        val state = state().apply(block)
        prefs.edit().putString(key(userService.activeUser), state.toJson().toString()).apply()
    }

    fun set(name: String, value: PeopleParameter) = edit {
        parameters[name] = value
        // Keeps changed free of duplicates when a name is set again.
        if (name !in changed) changed.add(name)
        updated = true
    }

    /**
     * Unsetting stores an empty parameter and marks it changed, so the removal can be sent before
     * removeNulls drops it.
     */
    fun unset(name: String) = set(name, PeopleParameterEmpty())

    fun clear() = edit {
        parameters.clear()
        changed.clear()
        cleared = true
        updated = true
    }

    override fun isNeedToSend() = state().updated

    override fun isNeedToClear() = state().cleared

    /** Every parameter, or only the changed ones. */
    override fun getParameters(all: Boolean) = state().let { state -> state.parameters.filterKeys { all || it in state.changed } }

    override fun clearChangedKeys() = edit { changed.clear() }

    override fun removeNulls() = edit { parameters.values.removeAll { it is PeopleParameterEmpty } }

    override fun unmarkUpdated() = edit { updated = false }

    override fun unmarkCleared() = edit { cleared = false }

    override fun removeInactiveUsers(users: List<User>) {
        prefs.edit().apply { users.forEach { remove(key(it)) } }.apply()
    }

    companion object {
        private const val PARAMETERS = "parameters"
        private const val CHANGED = "changed"
        private const val UPDATED = "updated"
        private const val CLEARED = "cleared"
    }
}
