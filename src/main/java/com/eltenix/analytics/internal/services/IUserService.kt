/*
 * Keeps users as rows of the users table and the active user's idKey in SharedPreferences, caching
 * the active User in memory. activeUser reads the cache, then the stored idKey, and falls back to
 * activating the default user with an empty userId. Changes to the active user go through update,
 * which edits the loaded User and saves it; changes to every user reload all rows and drop the
 * cache, so the next read comes from the table. Locations and tutorial steps are kept as strings
 * on the User.
 */
package com.eltenix.analytics.internal.services

import android.content.SharedPreferences
import com.eltenix.analytics.internal.domain.User
import com.eltenix.analytics.internal.domain.events.progressionEvent.ProgressionLocation
import com.eltenix.analytics.internal.storage.sqlite.SqliteStorage
import com.eltenix.analytics.internal.storage.sqlite.SqliteStorage.Companion.USERS
import org.json.JSONObject

internal interface IUserService {
    var userLevel: Int
    val activeUserId: String?
    val isDefaultUser: Boolean
    val isBalanceSentForActiveUser: Boolean
    fun getAllUsers(): List<User>
    fun getInactiveUsers(): List<User>
    fun activateUser(userId: String)
    fun replaceUserId(user: User, toUserId: String)
    fun removeInactiveUsersData(users: List<User>)
    fun hasBackendIds(): Boolean
    fun alwaysNeedRequest(): Boolean
    fun changeCurBalanceSentMark(isSent: Boolean)
    fun resourceAggregation(isAggregated: Boolean)
    fun activateLocation(location: ProgressionLocation)
    fun getLocation(): ProgressionLocation?
    fun clearLocation(allUsers: Boolean)
    fun isTutorialStepMarked(step: Int): Boolean
    fun markTutorialStep(step: Int)
}

/**
 * The stored users and the active one, whose idKey the preferences keep. The first run activates
 * the default user.
 */
internal class UserService(private val storage: SqliteStorage, private val prefs: SharedPreferences) : IUserService {
    private var active: User? = null

    /**
     * With no cache and no row for the stored idKey, which includes the first run where the
     * default -1 matches nothing, the empty-id user is found or made and becomes active.
     */
    val activeUser: User
        get() = active
            ?: storage.load(USERS, ::User, "_id = ?", prefs.getLong(ACTIVE_USER, -1)).firstOrNull()?.also { active = it }
            ?: activate("")

    fun save(user: User) = storage.save(USERS, user)

    /**
     * Mutates the cached active User itself and then writes it, so the cache and the table agree.
     */
    private fun update(block: User.() -> Unit) = activeUser.let { it.block(); save(it) }

    override var userLevel: Int
        get() = activeUser.level
        set(value) = update { level = value }

    override val activeUserId: String? get() = activeUser.userId

    override val isDefaultUser get() = activeUser.userId.isEmpty()

    override val isBalanceSentForActiveUser get() = activeUser.isBalanceSent

    override fun getAllUsers() = storage.load(USERS, ::User)

    override fun getInactiveUsers() = getAllUsers().filter { it.idKey != activeUser.idKey }

    override fun activateUser(userId: String) {
        activate(userId)
    }

    private fun activate(userId: String): User {
        // Activating an id that has a row reuses that row; otherwise a new User is saved first,
        // before its idKey is stored as active.
        val user = storage.load(USERS, ::User, "userId = ?", userId).firstOrNull() ?: User(userId = userId).also(::save)
        prefs.edit().putLong(ACTIVE_USER, user.idKey).apply()
        active = user
        return user
    }

    /** The renamed user is a new identity to the backend: its ids are forgotten. */
    override fun replaceUserId(user: User, toUserId: String) {
        user.userId = toUserId
        user.eltenixId = null
        save(user)
        // Refreshes the cache when the renamed user is the active one, since the passed User may
        // be a different instance.
        if (user.idKey == activeUser.idKey) active = user
    }

    override fun removeInactiveUsersData(users: List<User>) = storage.deleteForUsers(USERS, "_id", users)

    override fun hasBackendIds() = activeUser.eltenixId != null

    /** A named user may be known on other devices, so its ids are asked for every time. */
    override fun alwaysNeedRequest() = !isDefaultUser

    override fun changeCurBalanceSentMark(isSent: Boolean) = update { isBalanceSent = isSent }

    override fun resourceAggregation(isAggregated: Boolean) = update { isResourceAggregated = isAggregated }

    /**
     * putOpt leaves source and difficulty out when they are null, and getLocation reads them back
     * as null by checking has.
     */
    override fun activateLocation(location: ProgressionLocation) = update {
        this.location = JSONObject()
            .put("name", location.name)
            .putOpt("source", location.source)
            .putOpt("difficulty", location.difficulty)
            .put("startTime", location.startTime)
            .toString()
    }

    override fun getLocation() = activeUser.location?.let {
        val json = JSONObject(it)
        ProgressionLocation(
            json.getString("name"),
            json.optString("source").takeIf { json.has("source") },
            json.optInt("difficulty").takeIf { json.has("difficulty") },
            json.getLong("startTime"),
        )
    }

    /** Clears the active user's started progression, or every user's. */
    override fun clearLocation(allUsers: Boolean) = if (allUsers) forAllUsers { location = null } else update { location = null }

    /**
     * Steps are kept as a comma-joined string. Example: after marking 3 and then 10 it holds 3,10,
     * and 1 is not found because split compares whole items.
     */
    override fun isTutorialStepMarked(step: Int) = step.toString() in activeUser.tutorialSteps.split(',')

    override fun markTutorialStep(step: Int) = update {
        tutorialSteps = if (tutorialSteps.isEmpty()) "$step" else "$tutorialSteps,$step"
    }

    /** Forgets every user's backend ids. */
    fun resetBackendIds() = forAllUsers { eltenixId = null }

    private fun forAllUsers(block: User.() -> Unit) {
        getAllUsers().forEach { it.block(); save(it) }
        // The cache is dropped because these saves wrote fresh copies, not the cached User.
        active = null
    }

    companion object {
        private const val ACTIVE_USER = "activeUser"
    }
}
