/*
 * Maps one per-level resource change of a user to and from a SQLite row with five declared
 * columns, writing four of them; column names must agree across getModelColumnsTypes, toList and
 * updateData.
 */
package com.eltenix.analytics.internal.domain.events.currencyAccrual

import com.eltenix.analytics.internal.domain.DbModel
import com.eltenix.analytics.internal.storage.EventParam
import com.eltenix.analytics.internal.storage.UserRecord
import com.eltenix.analytics.internal.storage.long
import com.eltenix.analytics.internal.storage.sqlite.Column
import com.eltenix.analytics.internal.storage.sqlite.ColumnType
import com.eltenix.analytics.internal.storage.sqlite.SqliteValues
import com.eltenix.analytics.internal.storage.sqlite.TextColumnType
import com.eltenix.analytics.internal.storage.text

/**
 * One stored resource change of a user on the current level. The -1 defaults for idKey and userId
 * mark a value not yet set; the service fills userId with the active user's idKey when it saves.
 */
internal class ResourceAccrualRecord(
    override var idKey: Long = -1,
    override var userId: Long = -1,
    var resourceType: ResourceType = ResourceType.Earned,
    override var currencyName: String = "",
    override var amount: Long = 0,
) : DbModel(), UserRecord {

    /**
     * _id is declared but is not written by toList, and updateData does not read it back into
     * idKey.
     */
    override fun getModelColumnsTypes() = listOf(
        Column("_id", ColumnType.INTEGER),
        Column("userId", ColumnType.INTEGER),
        Column("resourceType", ColumnType.INTEGER),
        Column("currencyName", TextColumnType),
        Column("amount", ColumnType.INTEGER),
    )

    /**
     * resourceType is stored as its value, so Spent is written as 2.
     */
    override fun toList() = listOf(
        EventParam("userId", SqliteValues.LongValue(userId)),
        EventParam("resourceType", SqliteValues.LongValue(resourceType.value.toLong())),
        EventParam("currencyName", SqliteValues.StringValue(currencyName)),
        EventParam("amount", SqliteValues.LongValue(amount)),
    )

    /**
     * Fields whose lookup returns null keep their values.
     */
    override fun updateData(eventParams: List<EventParam>) {
        eventParams.long("userId")?.let { userId = it }
        // The stored number is matched against each ResourceType value; one outside 0, 1 and 2
        // makes first throw NoSuchElementException.
        eventParams.long("resourceType")?.let { value -> resourceType = ResourceType.values().first { it.value.toLong() == value } }
        eventParams.text("currencyName")?.let { currencyName = it }
        eventParams.long("amount")?.let { amount = it }
    }
}
