package com.eltenix.analytics.internal.storage

import com.eltenix.analytics.internal.storage.sqlite.SqliteValues

/**
 * One named value of a stored model.
 */
internal data class EventParam(val name: String, var value: SqliteValues)

internal fun List<EventParam>.containsName(name: String): EventParam? = firstOrNull { it.name == name }
