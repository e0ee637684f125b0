package com.eltenix.analytics.internal.storage.sqlite

/**
 * A value as it is stored in a column.
 */
internal sealed class SqliteValues {
    data class LongValue(val value: Long) : SqliteValues()
    data class DoubleValue(val value: Double) : SqliteValues()
    data class StringValue(val value: String?) : SqliteValues()
}
