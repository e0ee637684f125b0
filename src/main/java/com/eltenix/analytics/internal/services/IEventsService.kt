package com.eltenix.analytics.internal.services

import com.eltenix.analytics.internal.domain.StoredEvent
import com.eltenix.analytics.internal.domain.User
import com.eltenix.analytics.internal.domain.events.DomainEvent
import com.eltenix.analytics.internal.storage.sqlite.SqliteStorage
import com.eltenix.analytics.internal.storage.sqlite.SqliteStorage.Companion.EVENTS

internal interface IEventsService {
    fun addEvent(event: DomainEvent, user: User? = null)
    fun removeAllEvents()
    fun removeInactiveUsers(users: List<User>)
}

/**
 * The queue of events, per user, kept in SQLite until a report takes them.
 */
internal class EventsService(
    private val storage: SqliteStorage,
    private val userService: UserService,
    private val projectService: ProjectService,
) : IEventsService {
    /** Told once the config's count of events to send is queued. */
    var onEnoughEvents: (() -> Unit)? = null

    override fun addEvent(event: DomainEvent, user: User?) {
        storage.save(EVENTS, StoredEvent(userId = (user ?: userService.activeUser).idKey, json = event.json))
        if (storage.count(EVENTS) >= projectService.config.eventsCountToSend) onEnoughEvents?.invoke()
    }

    override fun removeAllEvents() = storage.delete(EVENTS)

    override fun removeInactiveUsers(users: List<User>) = storage.deleteForUsers(EVENTS, "userId", users)
}
