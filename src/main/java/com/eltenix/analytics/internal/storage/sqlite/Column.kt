package com.eltenix.analytics.internal.storage.sqlite

internal data class Column(val name: String, val type: ColumnType)

/**
 * SQLite column types, by their SQL names.
 */
internal sealed class ColumnType(val sqlName: String) {
    object INTEGER : ColumnType("INTEGER")
    object REAL : ColumnType("REAL")
}

internal object TextColumnType : ColumnType("TEXT")
