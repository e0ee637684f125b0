/*
 * Pairs a key with a non-null value of any type and compares by value. The value's own equals
 * decides, so Comparison("a", 5L) and Comparison("a", 5) are unequal, because a Long never equals
 * an Int.
 */
package com.eltenix.analytics.internal.domain.events.abTests

internal class Comparison(
    val key: String,
    val value: Any,
) {
    override fun toString() = "Comparison(key=$key, value=$value)"

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Comparison) return false

        if (key != other.key) return false
        if (value != other.value) return false

        return true
    }

    override fun hashCode(): Int {
        var result = key.hashCode()
        result = 31 * result + value.hashCode()
        return result
    }
}
