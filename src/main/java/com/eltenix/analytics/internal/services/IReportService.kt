/*
 * Sends the queued events to the backend, one report per user, with that user's identifiers from
 * ProjectService. sendBufferedEvents loads every queued event, groups them by userId, and deletes
 * a group's rows by their _id only when the backend answers ReportSuccess, so failed groups stay
 * queued for the next send. Flash events go at once for the active user and are never queued.
 */
package com.eltenix.analytics.internal.services

import com.eltenix.analytics.internal.backend.repository.BackendApi
import com.eltenix.analytics.internal.backend.repository.BackendMessage
import com.eltenix.analytics.internal.backend.repository.ReportResult
import com.eltenix.analytics.internal.domain.StoredEvent
import com.eltenix.analytics.internal.domain.User
import com.eltenix.analytics.internal.domain.events.FlashEvent
import com.eltenix.analytics.internal.storage.sqlite.SqliteStorage
import com.eltenix.analytics.internal.storage.sqlite.SqliteStorage.Companion.EVENTS
import java.util.UUID

internal interface IReportService {
    fun sendBufferedEvents()
    fun sendFlashEvent(event: FlashEvent)
    fun removeAllReports()
    fun removeInactiveUsers(users: List<User>)
}

/**
 * A report is a user's queued events under that user's identifiers. They leave the queue only once
 * the backend has taken the report.
 */
internal class ReportService(
    private val backendApi: BackendApi,
    private val appId: String,
    private val storage: SqliteStorage,
    private val userService: UserService,
    private val projectService: ProjectService,
) : IReportService {
    override fun sendBufferedEvents() {
        val users = userService.getAllUsers().associateBy { it.idKey }
        for ((userId, events) in storage.load(EVENTS, ::StoredEvent).groupBy { it.userId }) {
            // Events whose userId matches no stored user are skipped and stay in the table.
            val user = users[userId] ?: continue
            if (send(user, events.map { it.json }) == ReportResult.ReportSuccess) {
                // Deleting by the sent rows' _ids rather than by user keeps any events queued for
                // the same user during the send.
                storage.delete(EVENTS, "_id IN (${events.joinToString { "?" }})", *events.map { it.idKey }.toTypedArray())
            }
        }
    }

    /** Sent at once, not queued. */
    override fun sendFlashEvent(event: FlashEvent) {
        send(userService.activeUser, listOf(event.json))
    }

    /** Drops the reports not sent yet, that is every queued event. */
    override fun removeAllReports() = storage.delete(EVENTS)

    override fun removeInactiveUsers(users: List<User>) = storage.deleteForUsers(EVENTS, "userId", users)

    private fun send(user: User, events: List<String>): ReportResult {
        // The events are already JSON strings and are joined into one array: two events a and b
        // give [a,b].
        val message = BackendMessage(events.joinToString(",", "[", "]"), projectService.identifiers(user))
        // Each send carries a fresh random UUID string.
        return backendApi.sendReport(appId, message, UUID.randomUUID().toString())
    }
}
