/*
 * Maps an A/B-test project record to and from SQLite storage as a DbModel. toList flattens the
 * record into named EventParam values, and idKey is not among them. updateData lays incoming
 * params over that flattened form and then reads every field back from it. User properties travel
 * as a JSON string that holds only the country, so any other UserProperties data is lost on a
 * round trip.
 */
package com.eltenix.analytics.internal.domain.events.abTests

import com.eltenix.analytics.internal.backend.repository.UserProperties
import com.eltenix.analytics.internal.domain.DbModel
import com.eltenix.analytics.internal.storage.EventParam
import com.eltenix.analytics.internal.storage.containsName
import com.eltenix.analytics.internal.storage.sqlite.Column
import com.eltenix.analytics.internal.storage.sqlite.ColumnType
import com.eltenix.analytics.internal.storage.sqlite.SqliteValues
import com.eltenix.analytics.internal.storage.sqlite.TextColumnType
import org.json.JSONObject

internal class AbTestsProject(
    override var idKey: Long = -1,
    var projectId: Long = -1,
    var version: Long = 0,
    var userProperties: UserProperties? = null,
) : DbModel() {

    companion object {
        fun createColumns(): List<Column> {
            return listOf(
                Column("_id", ColumnType.INTEGER),
                Column("projectId", ColumnType.INTEGER),
                Column("version", ColumnType.INTEGER),
                Column("userProperties", TextColumnType),
            )
        }
    }

    override fun getModelColumnsTypes(): List<Column> {
        return createColumns()
    }

    /**
     * Because idKey is compared, two records with the same project data but different row ids are
     * unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AbTestsProject) return false

        if (idKey != other.idKey) return false
        if (projectId != other.projectId) return false
        if (version != other.version) return false
        if (userProperties != other.userProperties) return false

        return true
    }

    override fun hashCode(): Int {
        var result = idKey.hashCode()
        result = 31 * result + projectId.hashCode()
        result = 31 * result + version.hashCode()
        result = 31 * result + (userProperties?.hashCode() ?: 0)
        return result
    }

    override fun toList(): List<EventParam> {
        // A null userProperties gives a null string. A non-null one with a null country gives
        // "{}", because the accumulate call is skipped.
        val prop = userProperties?.let {
            val jsonObject = JSONObject()
            it.country?.let { c -> jsonObject.accumulate("country", c) }
            jsonObject.toString()
        }
        return listOf(
            EventParam("projectId", SqliteValues.LongValue(projectId)),
            EventParam("version", SqliteValues.LongValue(version)),
            EventParam("userProperties", SqliteValues.StringValue(prop)),
        )
    }

    override fun toString() =
        "AbTestsProject(idKey=$idKey, projectId=$projectId, version=$version, userProperties=$userProperties)"

    /**
     * Example: with projectId=5 and version=1, the input [version=LongValue(2)] keeps projectId at
     * 5 and sets version to 2.
     */
    override fun updateData(eventParams: List<EventParam>) {
        // Starts from the current field values, so fields with no matching param keep their
        // values. Param names other than projectId, version and userProperties are ignored.
        val transformedList = toList()
        eventParams.forEach { param ->
            val foundedParam = transformedList.firstOrNull {
                it.name == param.name && it.value != param.value
            }
            // Overwrites the entry in place, which relies on EventParam.value being mutable.
            foundedParam?.value = param.value
        }
        transformedList.containsName("projectId")?.apply {
            // Throws ClassCastException if an incoming projectId param holds anything but a
            // LongValue. The version read below has the same rule.
            projectId = (this.value as SqliteValues.LongValue).value
        }
        transformedList.containsName("version")?.apply {
            version = (this.value as SqliteValues.LongValue).value
        }
        transformedList.containsName("userProperties")?.apply {
            (this.value as SqliteValues.StringValue).value?.let {
                userProperties = UserProperties(JSONObject(it).optString("country", null))
            }
        }
    }
}
