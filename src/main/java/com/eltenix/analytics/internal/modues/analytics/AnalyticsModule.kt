/*
 * Turns the SDK's public calls into analytics events, queues them through the events service and
 * sends them with the report service. Most senders need a current session id from the activity
 * service and drop the call quietly when there is none. startSdk handles startup in a fixed order:
 * it first sends accruals left from earlier runs, then device info, the session start, the
 * referrer, people data and a flush, and last it requests the config and backend ids. Switching
 * users, changing the level and turning tracking on or off reuse the same steps: send pending
 * currency accruals and people changes, stop or start the activity, then flush. The isStarted flag
 * and the bound identifiers callback are the only state this module keeps itself; the rest is held
 * by the services.
 */
package com.eltenix.analytics.internal.modues.analytics

import android.content.Context

import com.eltenix.analytics.external.analytics.DTDAccrualType
import com.eltenix.analytics.external.analytics.DTDFinishProgressionEventParameters
import com.eltenix.analytics.external.analytics.DTDReferralProperty
import com.eltenix.analytics.external.analytics.DTDStartProgressionEventParameters
import com.eltenix.analytics.external.analytics.getAccrualType
import com.eltenix.analytics.internal.core.ServicesFactory
import com.eltenix.analytics.internal.domain.User
import com.eltenix.analytics.internal.domain.events.AdImpressionEvent
import com.eltenix.analytics.internal.domain.events.CurrentBalanceEvent
import com.eltenix.analytics.internal.domain.events.DeviceInfoEvent
import com.eltenix.analytics.internal.domain.events.LevelEvent
import com.eltenix.analytics.internal.domain.events.ReferrerEvent
import com.eltenix.analytics.internal.domain.events.ResourceBalance
import com.eltenix.analytics.internal.domain.events.TrackingStatusEvent
import com.eltenix.analytics.internal.domain.events.currencyAccrual.CurrencyAccrualEvent
import com.eltenix.analytics.internal.domain.events.currencyAccrual.CurrencyAccrualRecord
import com.eltenix.analytics.internal.domain.events.currencyAccrual.ResourceAccrualRecord
import com.eltenix.analytics.internal.domain.events.currencyAccrual.ResourceType
import com.eltenix.analytics.internal.domain.events.customEvent.CustomEvent
import com.eltenix.analytics.internal.domain.events.correncyPayment.PaymentType
import com.eltenix.analytics.internal.domain.events.correncyPayment.RealPaymentEvent
import com.eltenix.analytics.internal.domain.events.correncyPayment.SubscriptionHistoryEvent
import com.eltenix.analytics.internal.domain.events.correncyPayment.SubscriptionPaymentEvent
import com.eltenix.analytics.internal.domain.events.correncyPayment.VirtualPurchaseEvent
import com.eltenix.analytics.internal.domain.events.people.PeopleState
import com.eltenix.analytics.internal.domain.events.progressionEvent.ProgressionEvent
import com.eltenix.analytics.internal.domain.events.progressionEvent.ProgressionFinish
import com.eltenix.analytics.internal.domain.events.progressionEvent.ProgressionLocation
import com.eltenix.analytics.internal.domain.events.session.SessionEndEvent
import com.eltenix.analytics.internal.domain.events.session.SessionStartEvent
import com.eltenix.analytics.internal.domain.events.socialNetwork.SocialNetworkEvent
import com.eltenix.analytics.internal.domain.events.socialNetwork.SocialNetworkPostEvent
import com.eltenix.analytics.internal.domain.events.tutorial.TutorialEvent
import com.eltenix.analytics.internal.logger.Logger
import com.eltenix.analytics.internal.modues.observers.ObserverListener
import com.eltenix.analytics.internal.platform.AdvertisingIdResult
import com.eltenix.analytics.internal.services.IActivityService
import com.eltenix.analytics.internal.services.IAnalyticsConfigService
import com.eltenix.analytics.internal.services.ICurrencyAccrualService
import com.eltenix.analytics.internal.services.IEventsService
import com.eltenix.analytics.internal.services.ILevelResourceService
import com.eltenix.analytics.internal.services.IPeopleService
import com.eltenix.analytics.internal.services.IProjectService
import com.eltenix.analytics.internal.services.IReportService
import com.eltenix.analytics.internal.services.ISubscriptionService
import com.eltenix.analytics.internal.services.ITimerService
import com.eltenix.analytics.internal.services.IUserService
import com.eltenix.analytics.internal.utils.Services
import com.eltenix.analytics.internal.validator.PaymentData
import com.eltenix.analytics.internal.validator.SocialNetworkPostData
import com.eltenix.analytics.internal.validator.ValidateAdImpressionData
import com.eltenix.analytics.internal.validator.Validator

import org.json.JSONObject
import kotlin.math.ceil

/**
 * Acts as both the event sink behind the public API and an observer listener. It pulls every
 * service it uses from the factory and keeps a session helper built from the application context,
 * so it does not hold on to the caller's Context.
 */
internal class AnalyticsModule(
    val servicesFactory: ServicesFactory,
    context: Context,
): EventSink, ObserverListener {
    /**
     * These services are read from the factory once, when the module is built, and every method
     * below uses them through these fields.
     */
    val projectService: IProjectService = servicesFactory.projectService
    val userService: IUserService = servicesFactory.userService
    val activityService: IActivityService = servicesFactory.activityService
    val analyticsConfigService: IAnalyticsConfigService = servicesFactory.analyticsConfigService
    val currencyAccrualService: ICurrencyAccrualService = servicesFactory.currencyAccrualService
    val eventsService: IEventsService  = servicesFactory.eventsService
    val reportService: IReportService  = servicesFactory.reportService
    val levelResourceService: ILevelResourceService = servicesFactory.levelResourceService
    val timerService: ITimerService = servicesFactory.timerService
    val peopleService: IPeopleService = servicesFactory.peopleService
    val subscriptionService: ISubscriptionService = servicesFactory.subscriptionService

    /**
     * Set to true only on the last line of startSdk. setTrackingEnabled reads it to choose between
     * restarting parts of the SDK and running a full startSdk.
     */
    private var isStarted: Boolean = false

    /**
     * startActivity and stopActivity start and stop its session service.
     */
    private var services: Services = Services(context.applicationContext)

    /**
     * Stays null until bindIdentifiersUpdate is called, and notifyEltenixIdUpdate does nothing
     * while it is null.
     */
    private var onIdentifiersUpdate: ((Long) -> Unit)? = null

    /**
     * Builds one accrual event that holds the earned and bought totals for the project's
     * currencies, then removes the stored accrual resources so they are not reported again. With a
     * user, it works on that user's data; with null, it works on the active user.
     */
    fun addCurrencyAccrualEvent(
        session: Long,
        userLevel: Int,
        lastCreatedTime: Long?,
        user: User?
    ) {
        val count = projectService.numberOfCurrencies

        val earnedResources = currencyAccrualService.getEarnedResources(count, user)
        val boughtResources = currencyAccrualService.getBoughtResources(count, user)

        val currencyAccrualEvent = CurrencyAccrualEvent(
            userLevel,
            boughtResources,
            earnedResources,
            session
        )

        // startSdk passes the stored last-created time, so an event for leftover accruals keeps
        // that time instead of the event's default timestamp.
        if (lastCreatedTime != null) currencyAccrualEvent.timestamp = lastCreatedTime

        if (user != null) {
            eventsService.addEvent(currencyAccrualEvent, user)
            currencyAccrualService.removeResources(user)
        } else {
            eventsService.addEvent(currencyAccrualEvent)
            currencyAccrualService.removeResourcesForActiveUser()
        }
    }

    /**
     * Reads the identifiers again each time and passes only the eltenixId to the callback set by
     * bindIdentifiersUpdate.
     */
    override fun notifyEltenixIdUpdate() {
        val identifiers = projectService.getDeviceIdentifiers()
        onIdentifiersUpdate?.invoke(identifiers.eltenixId)
    }

    fun sendCurrencyAccrualIfNeeded(){
        // With no session, nothing is sent and the stored accruals are kept for a later call.
        val sessionId = activityService.sessionId ?: return
        if (currencyAccrualService.isContainsCurrencyAccrual) {
            addCurrencyAccrualEvent(sessionId, userService.userLevel,null,null)
        }
    }

    fun getLocationPath(): List<String>? {
        // The path has at most one element, the name of the active progression location, and is
        // null when no location is active. Every event that takes a location path gets it from
        // here.
        return userService.getLocation()?.let {
            listOf(it.name)
        }
    }

    fun sendDeviceInfo() {
        // When the validator excludes this event key, no device info event is built at all.
        if (Validator.isExcluded("di", null)) {
            return
        }

        val deviceConstants = projectService.getDeviceConstants()
        val deviceResolution = projectService.getDeviceResolution()
        val adExtraInfo = projectService.getAdvertisingId()
        val identifiers = projectService.getDeviceIdentifiers()

        val advertisingId: String?
        val isLimitAdTrackingEnabled: Boolean
        // If no advertising id is available, the event reports limit-ad-tracking as true and
        // carries no advertising id.
        when (adExtraInfo) {
            is AdvertisingIdResult.AdvertisingId -> {
                isLimitAdTrackingEnabled = adExtraInfo.isLimitAdTrackingEnabled
                advertisingId = adExtraInfo.token
            }
            else -> {
                isLimitAdTrackingEnabled = true
                advertisingId = null
            }
        }

        // The rooted flag is sent as 1 or 0, not as a boolean.
        val deviceInfoEvent = DeviceInfoEvent(
            deviceConstants.deviceVersionKey,
            deviceConstants.osKey,
            deviceResolution.screenDPI,
            deviceResolution.screenResolution,
            deviceResolution.screenInches,
            deviceConstants.manufacturer,
            deviceConstants.model,
            deviceConstants.timezoneOffset,
            if (deviceConstants.isRooted) 1 else 0,
            isLimitAdTrackingEnabled,
            deviceConstants.userAgent,
            deviceConstants.androidId,
            advertisingId,
            identifiers.uuid,
            deviceConstants.odin
        )

        eventsService.addEvent(deviceInfoEvent)
    }

    /**
     * Must run before any activity starts: if the activity service is already active, it logs an
     * error and returns before anything else happens.
     */
    fun startSdk() {
        if (isStarted) Logger.error("The SDK is already running!")

        if (activityService.isActive) {
            Logger.error("Activity cannot be launched before the SDK starts!")
            return
        }

        // For each stored user that has both a session id and a last accrual time, sends an
        // accrual event for that user's leftover resources. Users are taken in the order set by
        // SessionIdComparator.
        userService.getAllUsers().sortedWith(SessionIdComparator()).forEach { user ->
            user.sessionId?.let { sessionId ->
                currencyAccrualService.getLastCreatedTime(user)?.let { time ->
                    addCurrencyAccrualEvent(sessionId, user.level, time, user)
                }
            }
        }
        // Device info is queued before startActivity, so it comes ahead of the SessionStartEvent
        // in the queue.
        sendDeviceInfo()
        startActivity()

        // The referrer is requested only while it has not been sent yet and is not excluded. The
        // result comes back through a ReferrerEventCall built around this module.
        if (!Validator.isExcluded("rf", null) && !projectService.isRefererSent()) {
            projectService.getReferrerData(ReferrerEventCall(this))
        }

        // Passing true makes people data be sent even when nothing changed since the last send.
        sendPeopleEvents(true)
        reportService.sendBufferedEvents()

        projectService.updateValidator()

        analyticsConfigService.receiveAnalyticsConfig()

        // Backend ids are requested when the user has none yet, or when the user service says a
        // request is always needed.
        if (!userService.hasBackendIds() || userService.alwaysNeedRequest()) {
            analyticsConfigService.receiveUserBackendIds()
        }

        // This is reached only on the full startup path; the early return for an active activity
        // leaves the flag false.
        isStarted = true
    }

    /**
     * The handler runs at once, on the caller's thread, with the stored tracking flag.
     */
    override fun getTrackingAvailable(completionHandler: (Boolean) -> Unit) {
        completionHandler.invoke(projectService.getTrackingAvailable())
    }

    /**
     * The same callback is kept here for notifyEltenixIdUpdate and given to the config service,
     * so both paths report eltenixId changes.
     */
    fun bindIdentifiersUpdate(callback: (Long) -> Unit){
        this.onIdentifiersUpdate = callback
        analyticsConfigService.setOnIdentifiersUpdate(callback)
    }

    /**
     * People changes are queued first, so they go out in the same flush as the events already
     * buffered.
     */
    override fun sendBufferedEvents() {
        sendPeopleEvents(false)
        reportService.sendBufferedEvents()
    }

    override fun startActivity() {
        // The session service is started before the isActive check, so it is started even when the
        // activity is already running or tracking is off.
        services.startSessionService()

        if (activityService.isActive) {
            return
        }

        if (projectService.getTrackingAvailable()) {
            Logger.debug("Start activity")
            // A SessionStartEvent is queued and flushed only when the activity service reports a
            // new start and a session id exists. The same session id fills both of the first two
            // arguments.
            if (activityService.startActivity()) {
                activityService.sessionId?.let {
                    eventsService.addEvent(SessionStartEvent(it, it, userService.userLevel, getLocationPath()))
                    reportService.sendBufferedEvents()
                }
            }
        } else {
            // With tracking off, it returns before the timers start, so no timers run for this
            // call.
            Logger.info("SDK not active!\n\t Tracking status is Disable!")
            return
        }

        // Timers start only after a tracking-enabled start attempt, even when the activity service
        // did not report a new start.
        timerService.startTimers()
    }

    /**
     * Does nothing unless the activity is active. Pending accruals and people changes read
     * activityService.sessionId, so they are queued before the session is stopped. The session id
     * is also read before stopActivity for the same reason.
     */
    override fun stopActivity() {
        if (activityService.isActive) {
            Logger.debug("Stop activity")
            sendCurrencyAccrualIfNeeded()
            sendPeopleEvents(false)
            val sessionId = activityService.sessionId
            val sessionTimeLength = activityService.stopActivity()
            if (sessionId != null && sessionTimeLength != null) {
                // A session length of zero or less produces no SessionEndEvent. The flush, the
                // stopped timers and the stopped session service still happen.
                if (sessionTimeLength > 0) {
                    eventsService.addEvent(SessionEndEvent(sessionId, userService.userLevel, sessionTimeLength, getLocationPath()))
                } else {
                    Logger.debug("The user engagement event was not generated, session length is zero")
                }
            }
            reportService.sendBufferedEvents()
            timerService.stopTimers()
            services.stopSessionService()
        }
    }

    /**
     * Needs tracking to be on, and either pending people changes or needSendUserState set to true.
     * When the people data is marked for clearing, the event carries null parameters. Otherwise it
     * carries the changed parameters, or the full user state when needSendUserState is true.
     */
    fun sendPeopleEvents(needSendUserState: Boolean) {
        if (!projectService.getTrackingAvailable()) return
        if (!peopleService.isNeedToSend() && !needSendUserState) return
        activityService.sessionId?.let {sessionId ->
            val parameters =
                if (!peopleService.isNeedToClear()){
                    val data = peopleService.getParameters(needSendUserState)
                    peopleService.clearChangedKeys()
                    // This return leaves sendPeopleEvents itself. The changed keys are already
                    // cleared, but the updated and cleared marks stay set, and no event is queued.
                    if (data.isEmpty()) return
                    data
                } else null
            // The three calls that follow reset the people service's pending state only after the
            // event has been queued.
            val peopleState = PeopleState(userService.userLevel, sessionId, parameters, getLocationPath())
            eventsService.addEvent(peopleState)
            peopleService.removeNulls()
            peopleService.unmarkUpdated()
            peopleService.unmarkCleared()
        }
    }

    override fun getObfuscatedAccountId(completionHandler: (String?) -> Unit) {
        completionHandler.invoke(projectService.getObfuscatedAccountId())
    }

    override fun getSdkVersion(completionHandler: (String) -> Unit) {
        completionHandler.invoke(projectService.getSDKVersion())
    }

    override fun getDeviceIdentifier(completionHandler: (String) -> Unit) {
        val identifiers = projectService.getDeviceIdentifiers()
        completionHandler.invoke(identifiers.deviceIdentifier)
    }

    /**
     * The rename is refused, with a warning, when fromUserId is unknown, when toUserId equals the
     * device identifier, or when both ids are the same.
     */
    override fun renameUser(fromUserId: String, toUserId: String) {
        val users = userService.getAllUsers()
        val user = users.firstOrNull { it.userId == fromUserId }

        if (user == null) {
            Logger.warning("The userId: [$fromUserId] not found!\n\tReplace not possible!", null)
            return
        }

        val identifiers = projectService.getDeviceIdentifiers()

        if (toUserId == identifiers.deviceIdentifier) {
            Logger.warning("The toUserId matches the device ID [${identifiers.deviceIdentifier}]!\n\tReplace not possible!", null)
            return
        }

        if (fromUserId == toUserId) {
            Logger.warning("The fromUserId is equal to the toUserId [$toUserId]!\n\tReplace not possible!", null)
            return
        }

        // The active id is saved before the rename, so that after the swap the code can tell
        // whether the active user changed.
        val activeUserId = userService.activeUserId

        // If toUserId already belongs to a stored user, that user's data is removed as inactive.
        // If it was the active user, fromUserId is activated first so the removed user is no
        // longer the active one.
        users.firstOrNull { it.userId == toUserId }?.let {
            if (activeUserId ==  toUserId) {
                userService.activateUser(fromUserId)
            }
            removeInactiveUsers(listOf(it))
        }

        userService.replaceUserId(user, toUserId)

        // This groups as (no backend ids AND tracking on) OR always-needed. So alwaysNeedRequest
        // triggers a request even while tracking is off.
        if (!userService.hasBackendIds() && projectService.getTrackingAvailable() || userService.alwaysNeedRequest()) {
            analyticsConfigService.receiveUserBackendIds()
        }

        // The progression location is cleared only for a non-default user, with user counting on,
        // when the active id differs from the one saved before the rename.
        if (!userService.isDefaultUser && projectService.isUserCounting && activeUserId != userService.activeUserId) {
            userService.clearLocation(true)
        }

        sendDeviceInfo()
        sendBufferedEvents()

        Logger.info("User: [$fromUserId] renamed to [$toUserId]")
    }

    /**
     * Drops the given users' data from the user, events, accrual, level-resource, report and
     * people services, in that order. renameUser calls it with a single user.
     */
    fun removeInactiveUsers(users: List<User>) {
        Logger.debug(
            "Remove inactive users " + users.map { it.userId ?: "" },
            null
        )
        userService.removeInactiveUsersData(users)

        eventsService.removeInactiveUsers(users)

        currencyAccrualService.removeInactiveUsers(users)

        levelResourceService.removeInactiveUsers(users)

        reportService.removeInactiveUsers(users)

        peopleService.removeInactiveUsers(users)
    }

    override fun getActiveUserId(completionHandler: (String) -> Unit) {
        // When there is no active user, the handler still runs once, with an empty id.
        userService.activeUserId?.let { completionHandler.invoke(it)
        } ?: run {
            completionHandler.invoke("")
        }
    }

    override fun getNeedRestoreHistory(block: (Boolean) -> Unit) {
        block.invoke(subscriptionService.isNeedRestoreHistory())
    }

    override fun getUserLevel(completionHandler: (Int) -> Unit) {
        completionHandler.invoke(userService.userLevel)
    }

    /**
     * Returns quietly when there is no active user. It warns and returns when the new id equals
     * the current id or the device identifier, or when an empty id is given while the default user
     * is already active.
     */
    override fun setUserId(newUserId: String) {
        val currentUserId = userService.activeUserId ?: return

        if (currentUserId == newUserId) {
            Logger.warning("The current userId is equal to the new userId [$newUserId]!", null)
            return
        }

        val identifiers = projectService.getDeviceIdentifiers()
        if (newUserId == identifiers.deviceIdentifier) {
            Logger.warning("The userId matches the deviceId [$newUserId]!\n\tSetting up a userId is not possible", null)
            return
        }


        if (userService.isDefaultUser && newUserId == "") {
            Logger.warning("The current user is already a default user", null)
            return
        }

        // Clears the sent mark for the current balance, so sendCurrentBalance can run again for
        // the user being switched to.
        if (!userService.isDefaultUser && projectService.isUserCounting) {
            userService.changeCurBalanceSentMark(false)
        }

        // For a counted, non-default user, the switch ends the old session and opens a new one. It
        // sends pending accruals, stops the activity, activates the new id, clears the location
        // and queues device info, then starts the activity and flushes. Any other user only has
        // the id changed.
        if (!userService.isDefaultUser && projectService.isUserCounting) {
            sendCurrencyAccrualIfNeeded()
            stopActivity()
            userService.activateUser(newUserId)

            userService.clearLocation(true)

            sendDeviceInfo()

            startActivity()
            reportService.sendBufferedEvents()
        } else {
            userService.activateUser(newUserId)
        }

        Logger.info(
            "The userId [$currentUserId] changed to [${userService.activeUserId.orEmpty()}]!",
            null
        )

        if (userService.isDefaultUser) {
            Logger.debug("Default user activated!")
        }

        // Same grouping as in renameUser: (no backend ids AND tracking on) OR always-needed.
        if (!userService.hasBackendIds() && projectService.getTrackingAvailable() || userService.alwaysNeedRequest()) {
            analyticsConfigService.receiveUserBackendIds()
        }
    }

    override fun setTrackingEnabled(isEnabled: Boolean) {
        // When the state already matches, only a TrackingStatusEvent(true) is queued, and only
        // when enabling. Nothing is flushed and no flag changes.
        if (projectService.getTrackingAvailable() == isEnabled) {
            val value = if (isEnabled) "Enable" else "Disable"

            Logger.info("Tracking status is already " + value)

            if (isEnabled) eventsService.addEvent(TrackingStatusEvent(true))

            return
        }

        if (isEnabled) {
            // The flag is set before the status event is queued, so the following startActivity
            // and people checks see tracking as on. If the SDK never started, the full startSdk
            // runs instead.
            projectService.setTrackingAvailable(isEnabled)

            eventsService.addEvent(TrackingStatusEvent(true))

            if (isStarted) {
                reportService.sendBufferedEvents()
                startActivity()
                analyticsConfigService.receiveAnalyticsConfig()
                analyticsConfigService.receiveUserBackendIds()
            } else {
                startSdk()
            }
        } else {
            // Turning tracking off drops all queued events, reports and stored resources before
            // stopping the activity. The final TrackingStatusEvent(false) is then flushed while
            // the flag is still on. The flag is cleared only after that, and the backend ids are
            // reset last.
            eventsService.removeAllEvents()

            reportService.removeAllReports()

            levelResourceService.removeAllResources()

            currencyAccrualService.removeAllResources()

            stopActivity()

            eventsService.addEvent(TrackingStatusEvent(false))

            sendBufferedEvents()

            projectService.setTrackingAvailable(isEnabled)

            analyticsConfigService.resetUserBackendIds()
        }
    }

    override fun sendCustomEvent(eventName: String, parameters: Map<String, Any>) {
        // Without a session the custom event is dropped without a log.
        activityService.sessionId?.let {
            eventsService.addEvent(CustomEvent(userService.userLevel, it, eventName, parameters, getLocationPath()))
        }
    }

    override fun setCurrentLevel(level: Int) {
        val currentUserId = userService.activeUserId

        // Only a real level change sends pending accruals, flushes, drops the active user's level
        // resources and sets resource aggregation to false. Setting the same level only reassigns
        // it and logs.
        if (level != userService.userLevel) {
            sendCurrencyAccrualIfNeeded()
            reportService.sendBufferedEvents()

            levelResourceService.removeResourcesForActiveUser()
            userService.resourceAggregation(false)
        }

        userService.userLevel = level

        Logger.info("Set level [$level] for user [${currentUserId.orEmpty()}]")
    }

    override fun sendCurrencyAccrual(currencyName: String, amount: Long, source: String, accrualType: DTDAccrualType) {
        // Adds a level resource whose ResourceType has the same value as the accrual type. first
        // throws when no type matches.
        ResourceType.values().first { it.value == accrualType.value }
            .also {
                val resourceEvent = ResourceAccrualRecord(
                    -1L,
                    -1L,
                    it,
                    currencyName,
                    amount
                )
                levelResourceService.addLevelResource(resourceEvent)
            }

        val currencyAccrualType = getAccrualType(accrualType.value)
        // The record carries the current wall-clock time. startSdk later uses this creation time
        // when it sends leftover accruals from an earlier run.
        val timeCreate =  System.currentTimeMillis()

        val currencyAccrualRecord = CurrencyAccrualRecord(
            -1L,
            -1L,
            currencyAccrualType,
            currencyName,
            amount,
            source,
            timeCreate
        )

        currencyAccrualService.addCurrencyAccrual(currencyAccrualRecord)
    }

    override fun sendVirtualPurchase(purchaseId: String, purchaseType: String, amount: Long, resources: ResourceBalance) {
        // Without a session, neither the spent resources nor the purchase event are recorded.
        activityService.sessionId?.let {
            val currentLevel = userService.userLevel

            // Each spent resource is recorded for the current level
            for ((currency, value) in resources.balance) {
                levelResourceService.addLevelResource(
                    ResourceAccrualRecord(
                        -1L,
                        -1L,
                        ResourceType.Spent,
                        currency,
                        value
                    )
                )
            }

            eventsService.addEvent(
                VirtualPurchaseEvent(
                    currentLevel,
                    it,
                    amount,
                    resources,
                    purchaseType,
                    purchaseId,
                    getLocationPath()
                )
            )
        }
    }

    /**
     * Nothing happens without a session. Pending accruals are sent first, so they still carry the
     * old level.
     */
    override fun sendLevelEvent(level: Int, balances: ResourceBalance) {
        activityService.sessionId?.let {sessionId ->
            sendCurrencyAccrualIfNeeded()

            val currenciesCount = projectService.numberOfCurrencies

            val curLevel = userService.userLevel
            val locationPath = getLocationPath()
            val levelEvent = LevelEvent(
                level,
                sessionId,
                balances,
                null,
                null,
                null,
                locationPath
            )
            // Level totals are attached only when the new level is exactly one above the current
            // level. With userLevel 4, sending level 5 fills spend, earned and bought; sending
            // level 7 leaves all three null.
            if (level == curLevel + 1) {
                levelEvent.spend = levelResourceService.getSpendResources(currenciesCount)
                levelEvent.earned = levelResourceService.getEarnedResources(currenciesCount)
                levelEvent.bought = levelResourceService.getBoughtResources(currenciesCount)
            }
            // The level is updated only after the event is built with the old totals. The level
            // and accrual resources are removed only after the flush.
            userService.resourceAggregation(true)
            userService.userLevel = level

            eventsService.addEvent(levelEvent)
            sendPeopleEvents(false)

            reportService.sendBufferedEvents()

            levelResourceService.removeResourcesForActiveUser()

            currencyAccrualService.removeResourcesForActiveUser()
        }
    }

    override fun sendCurrentBalance(balances: ResourceBalance) {
        activityService.sessionId?.let {sessionId ->
            if (userService.isBalanceSentForActiveUser) {
                Logger.warning("The CurrentBalance event is already sent, in this game session", null)
                return
            }

            val curLevel = userService.userLevel

            val currentBalanceEvent = CurrentBalanceEvent(
                sessionId,
                balances,
                curLevel
            )

            eventsService.addEvent(currentBalanceEvent)
            userService.changeCurBalanceSentMark(true)
        }
    }

    /**
     * Starting a progression only stores it as the active location. No event is queued until the
     * matching finish call.
     */
    override fun sendStartProgressionEvent(
        eventName: String,
        parameters: DTDStartProgressionEventParameters
    ) {
        userService.activateLocation(
            ProgressionLocation(
                eventName,
                parameters.source,
                parameters.difficulty
            )
        )
    }

    override fun sendFinishProgressionEvent(
        eventName: String,
        parameters: DTDFinishProgressionEventParameters
    ) {

        // A finish is accepted only when a started location exists and its name equals eventName.
        // Otherwise it warns and the location stays active.
        val startedProgressionEvent = userService.getLocation() ?: run {
            Logger.warning("Progression event can't be finished!\n\tDoesn't have any started progression events", null)
            return
        }

        if (startedProgressionEvent.name != eventName) {
            Logger.warning("Progression event can't be finished!\n\tStarted progression event name is [${startedProgressionEvent.name}]\n\tCurrent event name is [$eventName]", null)
            return
        }

        activityService.sessionId?.let {sessionId ->
            val curTime = System.currentTimeMillis()

            // A positive duration from the caller is used as given. Otherwise the elapsed
            // milliseconds are rounded up to whole seconds: 2500 ms gives ceil(2.5) = 3.
            val duration =
                if (parameters.duration > 0) {
                    parameters.duration
                } else {
                    ceil((curTime - startedProgressionEvent.startTime).toDouble() / 1000).toInt()
                }

            val finish = ProgressionFinish(
                parameters.successfulCompletion,
                if (duration == 0) null else duration,
                startedProgressionEvent.difficulty,
                startedProgressionEvent.source
            )

            val curLevel = userService.userLevel
            // The spent and earned values come from the parameters and are wrapped as balances.
            // Unlike sendVirtualPurchase, they are not added to the level resources.
            val spendResources = ResourceBalance(parameters.spent)
            val earnedResources = ResourceBalance(parameters.earned)
            val progressionEvent = ProgressionEvent(
                sessionId,
                curLevel,
                eventName,
                finish,
                spendResources,
                earnedResources
            )

            eventsService.addEvent(progressionEvent)
            sendPeopleEvents(false)

            reportService.sendBufferedEvents()

            // The location is cleared only after the event is queued and flushed, since
            // getLocationPath and the progression read it until then.
            userService.clearLocation(false)

            Logger.info("The ProgressionEvent: [$eventName] is finished")
        }
    }

    override fun sendCurrencyPayment(paymentData: PaymentData, paymentType: PaymentType) {
        val sessionId = activityService.sessionId
        // Each orderId is sent once; it is marked only after the event has been queued. The else
        // branch logs at debug level and queues nothing.
        if (sessionId != null && !projectService.isCurrencyPaymentMarked(paymentData.orderId)) {
            val userLevel = userService.userLevel

            val event = when (paymentType){
                PaymentType.Real -> RealPaymentEvent(
                    sessionId,
                    userLevel,
                    paymentData.price,
                    paymentData.orderId,
                    paymentData.productId,
                    paymentData.currencyCode,
                    getLocationPath(),
                )
                PaymentType.Subscription -> SubscriptionPaymentEvent(
                    sessionId,
                    userLevel,
                    paymentData.price,
                    paymentData.orderId,
                    paymentData.productId,
                    paymentData.currencyCode,
                    getLocationPath(),
                )
            }
            eventsService.addEvent(event)

            projectService.markCurrencyPayment(orderId = paymentData.orderId)
            sendPeopleEvents(false)

            reportService.sendBufferedEvents()
        } else {
            Logger.debug(when (paymentType) {
                PaymentType.Real -> "Real payment with orderId [${paymentData.orderId}] is already used"
                PaymentType.Subscription -> "Subscription payment with orderId [${paymentData.orderId}] is renewal"
            })
        }
    }

    override fun sendSubscriptionHistory(list: List<JSONObject>){
        if (!subscriptionService.isNeedRestoreHistory()) return
        // Runs only while the history restore is still needed. The restore is marked as sent
        // before the purchase list is built, so an empty list also counts as sent.
        val sessionId = activityService.sessionId ?: run {
            Logger.error("Start subscription service is failed, sessionId is lost")
            return
        }
        subscriptionService.markAsSendRestoredHistory()

        val purchaseList = projectService.getActualPurchaseList(list)
        if (purchaseList.isNotEmpty()) {
            eventsService.addEvent(SubscriptionHistoryEvent(purchaseList, sessionId))
            sendBufferedEvents()
        }
    }

    override fun sendTutorial(step: Int) {
        val sessionId = activityService.sessionId
        // Each tutorial step is queued once per user and marked right after it is queued.
        if (sessionId != null && !userService.isTutorialStepMarked(step)) {
            val userLevel = userService.userLevel

            eventsService.addEvent(
                TutorialEvent(
                    userLevel,
                    sessionId,
                    step,
                    getLocationPath()
                )
            )

            userService.markTutorialStep(step)
        } else {
            Logger.warning("Tutorial step [$step] is already used")
        }
    }

    override fun sendSocialNetwork(socialNetwork: String) {
        // Without a session the social network event is dropped without a log.
        activityService.sessionId?.let {
            eventsService.addEvent(
                SocialNetworkEvent(
                    userService.userLevel,
                    it,
                    socialNetwork,
                    getLocationPath()
                )
            )
        }
    }

    override fun sendSocialNetworkPost(socialNetworkPostData: SocialNetworkPostData) {
        // Only the post's name and reason are carried into the event.
        activityService.sessionId?.let {
            eventsService.addEvent(
                SocialNetworkPostEvent(
                    userService.userLevel,
                    it,
                    socialNetworkPostData.name,
                    socialNetworkPostData.reason,
                    getLocationPath()
                )
            )
        }
    }

    override fun sendReferralProperties(utmData: Map<DTDReferralProperty, String>) {
        // Once the referrer is marked as sent, later calls only log. Without a session nothing is
        // queued and the mark stays unset, so a later call can retry.
        if (projectService.isRefererSent()){
            Logger.info("The referrer has been sent")
            return
        }

        activityService.sessionId?.let {sessionId ->
            val source = utmData[DTDReferralProperty.Source]
            val campaign = utmData[DTDReferralProperty.Campaign]
            val content = utmData[DTDReferralProperty.Content]
            val medium = utmData[DTDReferralProperty.Medium]
            val term = utmData[DTDReferralProperty.Term]

            val referrerEvent = ReferrerEvent(
                sessionId,
                source,
                null,
                campaign,
                content,
                medium,
                term
            )

            eventsService.addEvent(referrerEvent)
            sendPeopleEvents(false)

            reportService.sendBufferedEvents()

            // The sent mark is set only after the event is queued and flushed.
            projectService.setRefererSent(true)
        }
    }

    override fun sendAdImpression(adImpression: ValidateAdImpressionData) {
        // Without a session the ad impression is dropped. When a session exists, it is queued but
        // not flushed here.
        activityService.sessionId?.let {
            eventsService.addEvent(
                AdImpressionEvent(
                    it,
                    adImpression.network,
                    adImpression.revenue,
                    adImpression.placement,
                    adImpression.unit,
                    getLocationPath()
                )
            )
        }
    }

    /**
     * Returns the project service's parameter count directly.
     */
    override fun getEventParamsCount(): Int = projectService.paramsCount()
}
