package com.eltenix.analytics.internal.storage

import com.eltenix.analytics.internal.storage.sqlite.SqliteValues

/**
 * One named value of a stored model.
 */
internal data class EventParam(val name: String, var value: SqliteValues)

internal fun List<EventParam>.containsName(name: String): EventParam? = firstOrNull { it.name == name }

/** A nullable number as a stored value: null is kept as a null text. */
internal fun longParam(name: String, value: Long?) =
    EventParam(name, value?.let { SqliteValues.LongValue(it) } ?: SqliteValues.StringValue(null))

internal fun List<EventParam>.long(name: String): Long? = (containsName(name)?.value as? SqliteValues.LongValue)?.value

internal fun List<EventParam>.text(name: String): String? = (containsName(name)?.value as? SqliteValues.StringValue)?.value
