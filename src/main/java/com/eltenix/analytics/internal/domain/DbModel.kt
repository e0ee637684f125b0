package com.eltenix.analytics.internal.domain

import com.eltenix.analytics.internal.storage.EventParam
import com.eltenix.analytics.internal.storage.sqlite.Column

/**
 * A model kept in its own SQLite table, made from its columns. idKey is the row id, -1 until saved.
 */
internal abstract class DbModel {
    abstract var idKey: Long

    abstract fun getModelColumnsTypes(): List<Column>

    /** The stored values, without idKey. */
    abstract fun toList(): List<EventParam>

    /** Reads the fields back from stored values. */
    abstract fun updateData(eventParams: List<EventParam>)
}
