package com.eltenix.analytics.internal.domain.events.abTests

/**
 * How a condition compares an event's value with its comparison value.
 */
internal enum class ConditionsType {
    Equal,
    NotEqual,
    Greater,
    Less,
}
