/*
 * Wraps a list of experiment ids and delegates equality to that list, so order and duplicates
 * matter: [1, 2] and [2, 1] are unequal. The list property is a var, so reassigning it changes the
 * hash.
 */
package com.eltenix.analytics.internal.domain.events.abTests

class SuitableExperiments(var suitableExperiments: List<Long>) {
    override fun toString() = "SuitableExperiments(suitableExperiments=$suitableExperiments)"

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SuitableExperiments) return false

        if (suitableExperiments != other.suitableExperiments) return false

        return true
    }

    override fun hashCode(): Int {
        return suitableExperiments.hashCode()
    }
}
