/*
 * Domain event holding a session id, level and tester flag. It is serialized as a JSON object
 * tagged with the code "tstr" and rendered by toString as tab-indented lines.
 */
package com.eltenix.analytics.internal.domain.events.people

import com.eltenix.analytics.internal.domain.events.DomainEvent
import org.json.JSONObject

// Tester event carrying the session id, level and tester flag
internal data class TesterEvent(
    val sessionId: Long,
    val level: Int,
    val tester: Boolean
) : DomainEvent {
    override val code get() = CODE

    /**
     * Captured once at construction, so json and toString report the same time whenever they are
     * read. Because it isn't a constructor property, it is left out of equals and hashCode, and
     * copy gets a fresh timestamp.
     */
    val timestamp: Long = System.currentTimeMillis()

    /**
     * Rebuilt on every read. For example, TesterEvent(7, 3, true) yields code "tstr", its
     * timestamp, sessionId 7, level 3 and tester true.
     */
    override val json: String
        get() {
            val json = JSONObject()
            json.accumulate("code", CODE)
            json.accumulate("timestamp", timestamp)
            json.accumulate("sessionId", sessionId)
            json.accumulate("level", level)
            json.accumulate("tester", tester)

            return json.toString()
        }

    override fun toString(): String {
        return StringBuffer().apply {
            append(StringBuilder().append("\n\t code: ").append(CODE).append('\n').toString())
            append(
                StringBuilder().append("\t timestamp: ").append(timestamp).append('\n')
                    .append("\t sessionId: ").append(sessionId).append('\n')
                    .append("\t level: ").append(level).append('\n').toString()
            )
            append("\t tester: $tester\n")
        }.toString()
    }

    companion object {
        const val CODE = "tstr"
    }
}
