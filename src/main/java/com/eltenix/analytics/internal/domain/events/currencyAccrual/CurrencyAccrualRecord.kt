/*
 * Maps one currency accrual of a user to and from a SQLite row: getModelColumnsTypes declares
 * seven columns, toList gives the six values written, and updateData copies values read back onto
 * the fields. The three lists share column names, so a rename must be made in all of them.
 */
package com.eltenix.analytics.internal.domain.events.currencyAccrual

import com.eltenix.analytics.external.analytics.DTDAccrualType
import com.eltenix.analytics.external.analytics.getAccrualType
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
 * One stored currency accrual of a user. The -1 defaults for idKey and userId mark a value not yet
 * set; the service fills userId with the active user's idKey when it saves the record.
 */
internal class CurrencyAccrualRecord(
    override var idKey: Long = -1,
    override var userId: Long = -1,
    var accrualType: DTDAccrualType = DTDAccrualType.Earned,
    override var currencyName: String = "",
    override var amount: Long = 0,
    var source: String = "",
    var timeCreate: Long = 0,
) : DbModel(), UserRecord {

    /**
     * _id is declared here but is not among the values toList writes, and updateData never sets
     * idKey from it.
     */
    override fun getModelColumnsTypes() = listOf(
        Column("_id", ColumnType.INTEGER),
        Column("userId", ColumnType.INTEGER),
        Column("accrualType", ColumnType.INTEGER),
        Column("currencyName", TextColumnType),
        Column("amount", ColumnType.INTEGER),
        Column("source", TextColumnType),
        Column("timeCreate", ColumnType.INTEGER),
    )

    /**
     * accrualType is stored as its Int value widened to Long; text fields go in as strings.
     */
    override fun toList() = listOf(
        EventParam("userId", SqliteValues.LongValue(userId)),
        EventParam("accrualType", SqliteValues.LongValue(accrualType.value.toLong())),
        EventParam("currencyName", SqliteValues.StringValue(currencyName)),
        EventParam("amount", SqliteValues.LongValue(amount)),
        EventParam("source", SqliteValues.StringValue(source)),
        EventParam("timeCreate", SqliteValues.LongValue(timeCreate)),
    )

    /**
     * Only a non-null lookup overwrites a field; the others keep their current values, such as the
     * defaults on a fresh record.
     */
    override fun updateData(eventParams: List<EventParam>) {
        eventParams.long("userId")?.let { userId = it }
        // The stored Long is narrowed back to Int and mapped by getAccrualType.
        eventParams.long("accrualType")?.let { accrualType = getAccrualType(it.toInt()) }
        eventParams.text("currencyName")?.let { currencyName = it }
        eventParams.long("amount")?.let { amount = it }
        eventParams.text("source")?.let { source = it }
        eventParams.long("timeCreate")?.let { timeCreate = it }
    }
}
