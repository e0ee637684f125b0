/*
 * Builds the shared pieces for one app on each initialize: a private SharedPreferences file, a
 * SQLite storage and a backend client, then the services over them. Property initializers run in
 * declaration order, so each service must stay declared after the services it takes; userService
 * comes first because most of the others take it. DTDAnalytics wires callbacks into several of
 * these services after construction, and DTDPeople reaches peopleService through the module.
 */
package com.eltenix.analytics.internal.core

import android.content.Context
import com.eltenix.analytics.internal.backend.repository.BackendApiClient
import com.eltenix.analytics.internal.backend.repository.JsonParser
import com.eltenix.analytics.internal.backend.repository.json.RequestContentFactory
import com.eltenix.analytics.internal.network.Network
import com.eltenix.analytics.internal.services.ActivityService
import com.eltenix.analytics.internal.services.AnalyticsConfigService
import com.eltenix.analytics.internal.services.CurrencyAccrualService
import com.eltenix.analytics.internal.services.EventsService
import com.eltenix.analytics.internal.services.LevelResourceService
import com.eltenix.analytics.internal.services.PeopleService
import com.eltenix.analytics.internal.services.ProjectService
import com.eltenix.analytics.internal.services.ReportService
import com.eltenix.analytics.internal.services.SubscriptionService
import com.eltenix.analytics.internal.services.TimerService
import com.eltenix.analytics.internal.services.UserService
import com.eltenix.analytics.internal.storage.sqlite.SqliteStorage

/**
 * Creates the services for one app id, on the app's storage, talking to the backend at baseUrl
 * (the default host where it is empty).
 */
internal class ServicesFactory(context: Context, appId: String, baseUrl: String) {
    /**
     * The private-mode preferences file shared by the user, project, people and subscription
     * services.
     */
    private val prefs = context.getSharedPreferences("eltenix_analytics", Context.MODE_PRIVATE)
    /**
     * Backs the user, events, report, currency-accrual and level-resource services.
     */
    private val storage = SqliteStorage(context)
    /**
     * The single client shared by the config and report services, both of which also receive
     * appId.
     */
    private val backendApi = BackendApiClient(Network(), RequestContentFactory(), JsonParser(), baseUrl)

    val userService = UserService(storage, prefs)
    val projectService = ProjectService(context, prefs, userService)
    val activityService = ActivityService(userService, projectService)
    val analyticsConfigService = AnalyticsConfigService(backendApi, appId, projectService, userService)
    val eventsService = EventsService(storage, userService, projectService)
    val reportService = ReportService(backendApi, appId, storage, userService, projectService)
    val currencyAccrualService = CurrencyAccrualService(storage, userService)
    val levelResourceService = LevelResourceService(storage, userService)
    val timerService = TimerService(projectService)
    val peopleService = PeopleService(prefs, userService)
    val subscriptionService = SubscriptionService(prefs)
}
