package com.eltenix.analytics.internal.storage

/**
 * A stored amount of a currency that belongs to one user, by the user's idKey.
 */
internal interface UserRecord {
    var userId: Long
    val currencyName: String
    val amount: Long
}
