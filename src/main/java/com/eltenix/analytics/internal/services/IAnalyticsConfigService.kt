/*
 * Asks the backend for the app's config and the active user's eltenixId. Each call builds a fresh
 * message from the project's current device identifiers; a received config goes to
 * onConfigReceived, and a changed id is stored on the user before the callback and the observer
 * hear of it.
 */
package com.eltenix.analytics.internal.services

import com.eltenix.analytics.internal.backend.ConfigEntry
import com.eltenix.analytics.internal.backend.repository.BackendApi
import com.eltenix.analytics.internal.backend.repository.BackendMessage
import com.eltenix.analytics.internal.backend.repository.EltenixIds
import com.eltenix.analytics.internal.logger.Logger
import com.eltenix.analytics.internal.modues.observers.ObserverListener

internal interface IAnalyticsConfigService {
    fun receiveAnalyticsConfig()
    fun receiveUserBackendIds()
    fun resetUserBackendIds()
    fun setOnIdentifiersUpdate(callback: (Long) -> Unit)
}

/**
 * Fetches the config and the active user's backend ids. A config that can't be had leaves the one
 * in force.
 */
internal class AnalyticsConfigService(
    private val backendApi: BackendApi,
    private val appId: String,
    private val projectService: ProjectService,
    private val userService: UserService,
) : IAnalyticsConfigService {
    /**
     * Receives each config that arrives; left null, configs are dropped.
     */
    var onConfigReceived: ((ConfigEntry) -> Unit)? = null
    var observer: ObserverListener? = null
    private var onIdentifiersUpdate: ((Long) -> Unit)? = null

    /**
     * Built per call so the identifiers are current; the body is an empty JSON object.
     */
    private fun message() = BackendMessage("{}", projectService.getDeviceIdentifiers())

    override fun receiveAnalyticsConfig() {
        // With onConfigReceived unset, a received config is dropped without a log.
        when (val config = backendApi.fetchBackendConfig(appId, message())) {
            is ConfigEntry -> onConfigReceived?.invoke(config)
            else -> Logger.warning("The config was not received: the config in force stays")
        }
    }

    /** A changed eltenixId is kept on the active user and reported to the callback and the observer. */
    override fun receiveUserBackendIds() {
        val result = backendApi.identify(appId, message())
        // Any other result type or a null eltenixId logs the result and returns; the Unit from
        // Logger.warning serves as the return value.
        val eltenixId = (result as? EltenixIds)?.eltenixId ?: return Logger.warning("No backend ids: $result")
        val user = userService.activeUser
        // An unchanged id saves nothing and notifies no one.
        if (user.eltenixId == eltenixId) return
        user.eltenixId = eltenixId
        // Saved before the notifications, so listeners reading the user see the new id.
        userService.save(user)
        onIdentifiersUpdate?.invoke(eltenixId)
        observer?.notifyEltenixIdUpdate()
    }

    /**
     * Delegates entirely to UserService.
     */
    override fun resetUserBackendIds() = userService.resetBackendIds()

    override fun setOnIdentifiersUpdate(callback: (Long) -> Unit) {
        // Replaces any earlier callback; only one is held.
        onIdentifiersUpdate = callback
    }
}
