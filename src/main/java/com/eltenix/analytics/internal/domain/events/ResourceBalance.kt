/*
 * Gives ResourceBalance two aliases; all three names are one type.
 */
package com.eltenix.analytics.internal.domain.events

/**
 * Amounts by currency name.
 */
internal data class ResourceBalance(val balance: Map<String, Long>)

internal typealias BalanceEvent = ResourceBalance

internal typealias ResourceMap = ResourceBalance
