/*
 * An immutable pair of an id and a group name with value equality. Two markers with the same idKey
 * and group are interchangeable as set elements or map keys.
 */
package com.eltenix.analytics.internal.domain.events.abTests

internal class ExperimentMarker(
    val idKey: Long,
    val group: String,
) {
    override fun toString() = "ExperimentMarker(idKey=$idKey, group=$group)"

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ExperimentMarker) return false

        if (idKey != other.idKey) return false
        if (group != other.group) return false

        return true
    }

    override fun hashCode(): Int {
        var result = idKey.hashCode()
        result = 31 * result + group.hashCode()
        return result
    }
}
