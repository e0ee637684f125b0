package com.eltenix.analytics.internal.services

import com.eltenix.analytics.internal.domain.DbModel
import com.eltenix.analytics.internal.domain.User
import com.eltenix.analytics.internal.domain.events.ResourceBalance
import com.eltenix.analytics.internal.storage.UserRecord
import com.eltenix.analytics.internal.storage.sqlite.SqliteStorage

/**
 * Records of currency amounts kept per user in one table, and their sums by currency.
 */
internal open class UserRecords<T>(
    private val storage: SqliteStorage,
    protected val userService: UserService,
    private val table: String,
    private val create: () -> T,
) where T : DbModel, T : UserRecord {
    /** Saved for the active user. */
    protected fun add(record: T) {
        record.userId = userService.activeUser.idKey
        storage.save(table, record)
    }

    protected fun records(user: User = userService.activeUser) = storage.load(table, create, "userId = ?", user.idKey)

    /** The sums of the matching records by currency, for the first [count] currencies by name. */
    protected fun sums(count: Int, user: User?, filter: (T) -> Boolean) = ResourceBalance(
        records(user ?: userService.activeUser).filter(filter)
            .groupBy { it.currencyName }
            .mapValues { (_, records) -> records.sumOf { it.amount } }
            .toSortedMap().entries.take(count)
            .associate { it.key to it.value }
    )

    fun removeResources(user: User) = storage.delete(table, "userId = ?", user.idKey)

    fun removeResourcesForActiveUser() = removeResources(userService.activeUser)

    fun removeAllResources() = storage.delete(table)

    fun removeInactiveUsers(users: List<User>) = storage.deleteForUsers(table, "userId", users)
}
