/*
 * Keeps each user's currency accruals in the currency accruals table through UserRecords, which
 * stamps new records with the active user's idKey and loads them back by that key. The earned and
 * bought balances are the same per-currency sums, split by accrual type, and the latest creation
 * time is read from the same rows.
 */
package com.eltenix.analytics.internal.services

import com.eltenix.analytics.external.analytics.DTDAccrualType
import com.eltenix.analytics.internal.domain.User
import com.eltenix.analytics.internal.domain.events.ResourceBalance
import com.eltenix.analytics.internal.domain.events.currencyAccrual.CurrencyAccrualRecord
import com.eltenix.analytics.internal.storage.sqlite.SqliteStorage

internal interface ICurrencyAccrualService {
    val isContainsCurrencyAccrual: Boolean
    fun addCurrencyAccrual(record: CurrencyAccrualRecord)
    /**
     * With no user given, the sums are of the active user, and count caps how many currencies, in
     * name order, come back.
     */
    fun getEarnedResources(count: Int, user: User? = null): ResourceBalance
    fun getBoughtResources(count: Int, user: User? = null): ResourceBalance
    fun getLastCreatedTime(user: User): Long?
    fun removeResources(user: User)
    fun removeResourcesForActiveUser()
    fun removeAllResources()
    fun removeInactiveUsers(users: List<User>)
}

/**
 * Currency accruals not yet sent, per user; the sums are of the given user, else the active one.
 */
internal class CurrencyAccrualService(storage: SqliteStorage, userService: UserService) :
    UserRecords<CurrencyAccrualRecord>(storage, userService, SqliteStorage.CURRENCY_ACCRUALS, ::CurrencyAccrualRecord),
    ICurrencyAccrualService {
    override val isContainsCurrencyAccrual get() = records().isNotEmpty()

    override fun addCurrencyAccrual(record: CurrencyAccrualRecord) = add(record)

    override fun getEarnedResources(count: Int, user: User?) = sums(count, user) { it.accrualType == DTDAccrualType.Earned }

    override fun getBoughtResources(count: Int, user: User?) = sums(count, user) { it.accrualType == DTDAccrualType.Bought }

    /**
     * Null when the user has no accrual rows.
     */
    override fun getLastCreatedTime(user: User) = records(user).maxOfOrNull { it.timeCreate }
}
