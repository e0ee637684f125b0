/*
 * Row model for a queued event. The column list, toList and updateData must name the same columns,
 * with _id kept apart as idKey. updateData keeps the current value of any column that is absent or
 * null.
 */
package com.eltenix.analytics.internal.domain

import com.eltenix.analytics.internal.storage.EventParam
import com.eltenix.analytics.internal.storage.long
import com.eltenix.analytics.internal.storage.sqlite.Column
import com.eltenix.analytics.internal.storage.sqlite.ColumnType
import com.eltenix.analytics.internal.storage.sqlite.SqliteValues
import com.eltenix.analytics.internal.storage.sqlite.TextColumnType
import com.eltenix.analytics.internal.storage.text

/**
 * A queued event's json, for the user whose idKey is userId.
 */
internal class StoredEvent(
    override var idKey: Long = -1,
    var userId: Long = -1,
    var json: String = "",
) : DbModel() {
    /**
     * _id is listed for the table schema but is never written by toList.
     */
    override fun getModelColumnsTypes() = listOf(
        Column("_id", ColumnType.INTEGER),
        Column("userId", ColumnType.INTEGER),
        Column("json", TextColumnType),
    )

    override fun toList() = listOf(
        EventParam("userId", SqliteValues.LongValue(userId)),
        EventParam("json", SqliteValues.StringValue(json)),
    )

    override fun updateData(eventParams: List<EventParam>) {
        eventParams.long("userId")?.let { userId = it }
        eventParams.text("json")?.let { json = it }
    }
}
