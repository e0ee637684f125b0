/*
 * Row model for a user. Each field maps to one column, with booleans stored as integers 0 or 1 and
 * the level stored as a long. toList writes every column except _id, and updateData reads all of
 * them back. A new field therefore needs a column, a toList entry and an updateData line, all
 * under the same name.
 */
package com.eltenix.analytics.internal.domain

import com.eltenix.analytics.internal.storage.EventParam
import com.eltenix.analytics.internal.storage.long
import com.eltenix.analytics.internal.storage.longParam
import com.eltenix.analytics.internal.storage.sqlite.Column
import com.eltenix.analytics.internal.storage.sqlite.ColumnType
import com.eltenix.analytics.internal.storage.sqlite.SqliteValues
import com.eltenix.analytics.internal.storage.sqlite.TextColumnType
import com.eltenix.analytics.internal.storage.text

/**
 * A stored user; an empty userId is the default user. tutorialSteps holds the marked steps, comma
 * separated; location the started progression as JSON.
 */
internal class User(
    override var idKey: Long = -1,
    var userId: String = "",
    var level: Int = 1,
    var sessionId: Long? = null,
    var lastBackgroundTime: Long? = null,
    var eltenixId: Long? = null,
    var tutorialSteps: String = "",
    var location: String? = null,
    var isBalanceSent: Boolean = false,
    var isResourceAggregated: Boolean = false,
) : DbModel() {
    override fun getModelColumnsTypes() = listOf(
        Column("_id", ColumnType.INTEGER),
        Column("userId", TextColumnType),
        Column("level", ColumnType.INTEGER),
        Column("sessionId", ColumnType.INTEGER),
        Column("lastBackgroundTime", ColumnType.INTEGER),
        Column("eltenixId", ColumnType.INTEGER),
        Column("tutorialSteps", TextColumnType),
        Column("location", TextColumnType),
        Column("isBalanceSent", ColumnType.INTEGER),
        Column("isResourceAggregated", ColumnType.INTEGER),
    )

    override fun toList() = listOf(
        EventParam("userId", SqliteValues.StringValue(userId)),
        EventParam("level", SqliteValues.LongValue(level.toLong())),
        longParam("sessionId", sessionId),
        longParam("lastBackgroundTime", lastBackgroundTime),
        longParam("eltenixId", eltenixId),
        EventParam("tutorialSteps", SqliteValues.StringValue(tutorialSteps)),
        EventParam("location", SqliteValues.StringValue(location)),
        EventParam("isBalanceSent", SqliteValues.LongValue(if (isBalanceSent) 1 else 0)),
        EventParam("isResourceAggregated", SqliteValues.LongValue(if (isResourceAggregated) 1 else 0)),
    )

    /**
     * Unlike StoredEvent, every field is overwritten here: missing text becomes empty, a missing
     * level becomes 1 and missing longs become null.
     */
    override fun updateData(eventParams: List<EventParam>) {
        userId = eventParams.text("userId").orEmpty()
        // Stored as a long and narrowed with toInt, so a value outside Int range wraps.
        level = eventParams.long("level")?.toInt() ?: 1
        sessionId = eventParams.long("sessionId")
        lastBackgroundTime = eventParams.long("lastBackgroundTime")
        eltenixId = eventParams.long("eltenixId")
        tutorialSteps = eventParams.text("tutorialSteps").orEmpty()
        location = eventParams.text("location")
        // Only a stored 1 reads as true; 0, any other number or a missing value gives false.
        isBalanceSent = eventParams.long("isBalanceSent") == 1L
        isResourceAggregated = eventParams.long("isResourceAggregated") == 1L
    }
}
