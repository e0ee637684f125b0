/*
 * Holds the active user's level resource records through UserRecords and sums them per currency by
 * resource type: spent, earned or bought. Every sum passes null as the user, so UserRecords falls
 * back to the active user, and the remove methods come straight from UserRecords.
 */
package com.eltenix.analytics.internal.services

import com.eltenix.analytics.internal.domain.User
import com.eltenix.analytics.internal.domain.events.ResourceBalance
import com.eltenix.analytics.internal.domain.events.currencyAccrual.ResourceAccrualRecord
import com.eltenix.analytics.internal.domain.events.currencyAccrual.ResourceType
import com.eltenix.analytics.internal.storage.sqlite.SqliteStorage

internal interface ILevelResourceService {
    fun addLevelResource(record: ResourceAccrualRecord)
    fun getSpendResources(count: Int): ResourceBalance
    fun getEarnedResources(count: Int): ResourceBalance
    fun getBoughtResources(count: Int): ResourceBalance
    fun removeResourcesForActiveUser()
    fun removeAllResources()
    fun removeInactiveUsers(users: List<User>)
}

/**
 * What the active user spent, earned and bought on the current level.
 */
internal class LevelResourceService(storage: SqliteStorage, userService: UserService) :
    UserRecords<ResourceAccrualRecord>(storage, userService, SqliteStorage.LEVEL_RESOURCES, ::ResourceAccrualRecord),
    ILevelResourceService {
    override fun addLevelResource(record: ResourceAccrualRecord) = add(record)

    /**
     * Example: spent records of 5 gold, 3 gold and 2 gems with count 1 give only gems to 2, since
     * names are sorted before the cap is taken.
     */
    override fun getSpendResources(count: Int) = sums(count, null) { it.resourceType == ResourceType.Spent }

    override fun getEarnedResources(count: Int) = sums(count, null) { it.resourceType == ResourceType.Earned }

    override fun getBoughtResources(count: Int) = sums(count, null) { it.resourceType == ResourceType.Bought }
}
