package com.eltenix.analytics.internal.domain.events.currencyAccrual

/**
 * How a resource changed on a level; Earned and Bought share their values with DTDAccrualType.
 */
internal enum class ResourceType(val value: Int) {
    Earned(0),
    Bought(1),
    Spent(2),
}
