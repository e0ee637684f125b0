/*
 * Public setters for people parameters. Each typed set wraps its value in the matching parameter
 * class and, like unset and clear, goes through people. people queues a block that runs against
 * the module's people service. If initialize has not yet built the module, the block is not run
 * and the method name is logged instead.
 */
package com.eltenix.analytics.external.analytics

import com.eltenix.analytics.external.people.DTDGender
import com.eltenix.analytics.internal.domain.events.people.PeopleParameter
import com.eltenix.analytics.internal.domain.events.people.PeopleParameterBoolean
import com.eltenix.analytics.internal.domain.events.people.PeopleParameterDouble
import com.eltenix.analytics.internal.domain.events.people.PeopleParameterGender
import com.eltenix.analytics.internal.domain.events.people.PeopleParameterLong
import com.eltenix.analytics.internal.domain.events.people.PeopleParameterString
import com.eltenix.analytics.internal.queue.QueueManager
import com.eltenix.analytics.internal.services.PeopleService

/**
 * The active user's people parameters. Changes are sent with the next events.
 */
object DTDPeople {
    @JvmStatic
    fun set(key: String, value: String) = set(key, PeopleParameterString(value))

    @JvmStatic
    fun set(key: String, value: Long) = set(key, PeopleParameterLong(value))

    @JvmStatic
    fun set(key: String, value: Double) = set(key, PeopleParameterDouble(value))

    @JvmStatic
    fun set(key: String, value: Boolean) = set(key, PeopleParameterBoolean(value))

    @JvmStatic
    fun set(key: String, value: DTDGender) = set(key, PeopleParameterGender(value))

    /** Sent as empty, then forgotten. */
    @JvmStatic
    fun unset(key: String) = people("unset") { unset(key) }

    /** Every parameter goes, here and at the backend. */
    @JvmStatic
    fun clear() = people("clear") { clear() }

    private fun set(key: String, value: PeopleParameter) = people("set") { set(key, value) }

    private fun people(method: String, block: PeopleService.() -> Unit) = QueueManager.runIncoming {
        // The block returns Unit, which is never null, so only a missing module, factory or
        // service reaches the log call.
        DTDAnalytics.module?.servicesFactory?.peopleService?.block() ?: DTDAnalytics.logNotInitialized(method)
    }
}
