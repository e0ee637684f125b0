/*
 * Holds a snapshot of audience attributes: six immutable constructor values plus mutable, mostly
 * nullable fields that callers fill in later. Only the constructor values take part in toString,
 * equals and hashCode. So two states that differ only in the mutable fields compare equal, and
 * changing those fields does not alter the hash.
 */
package com.eltenix.analytics.internal.domain.events.abTests

import com.eltenix.analytics.internal.domain.events.people.PeopleState

internal class AudienceState(
    val displayDiagonal: Double,
    val country: String?,
    val language: String?,
    val source: String?,
    val userLevel: Int,
    val people : PeopleState,
) {
    var isActive: Boolean = false

    var minLevel: Long? = null
    var maxLevel: Long? = null
    var tag: String? = null

    var isEnabled: Boolean? = null

    var segment: Long? = null

    var sessionCount: Long? = null

    var ratio: Double? = null
    var lastSeen: Long? = null
    var score: Double? = null

    var firstSeen: Long? = null
    var installTime: Long? = null
    var updateTime: Long? = null
    override fun toString() =
        "AudienceState(displayDiagonal=$displayDiagonal, country=$country, language=$language, source=$source, " +
                "userLevel=$userLevel, people=$people)"

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AudienceState) return false

        // displayDiagonal is typed Double, so this is an IEEE comparison. A NaN diagonal makes two
        // otherwise identical states unequal, even though their hash codes still match.
        if (displayDiagonal != other.displayDiagonal) return false
        if (country != other.country) return false
        if (language != other.language) return false
        if (source != other.source) return false
        if (userLevel != other.userLevel) return false
        if (people != other.people) return false

        return true
    }

    override fun hashCode(): Int {
        var result = displayDiagonal.hashCode()
        result = 31 * result + (country?.hashCode() ?: 0)
        result = 31 * result + (language?.hashCode() ?: 0)
        result = 31 * result + (source?.hashCode() ?: 0)
        // userLevel is an Int, so it is added directly with no hashCode call.
        result = 31 * result + userLevel
        result = 31 * result + people.hashCode()
        return result
    }
}
