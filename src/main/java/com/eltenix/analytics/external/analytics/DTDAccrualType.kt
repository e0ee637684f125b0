package com.eltenix.analytics.external.analytics

/**
 * How a currency was accrued.
 */
enum class DTDAccrualType(val value: Int) {
    Earned(0),
    Bought(1),
}

/**
 * The accrual type of the given value.
 */
fun getAccrualType(value: Int): DTDAccrualType = DTDAccrualType.values().first { it.value == value }
