/*
 * Public entry point of the SDK. initialize registers the facade's activity controller on the
 * caller's thread. It then queues a block that builds the services, wires config, event-count and
 * timer callbacks to a new module, points the facade at that module and starts it. Most other
 * methods wrap their arguments in a call or action object bound to the facade and push it onto the
 * same queue, so each runs after any initialize block queued before it. virtualCurrencyPayment and
 * sendBufferedEvents go to the facade directly instead. The identifiers listener is kept here so
 * that it can be bound to a module created later.
 */
package com.eltenix.analytics.external.analytics

import android.app.Application
import android.content.Context
import com.eltenix.analytics.internal.backend.ConfigEntry
import com.eltenix.analytics.internal.core.ServicesFactory
import com.eltenix.analytics.internal.domain.events.correncyPayment.PaymentType
import com.eltenix.analytics.internal.modues.analytics.AdImpressionCall
import com.eltenix.analytics.internal.modues.analytics.AnalyticsModule
import com.eltenix.analytics.internal.modues.analytics.ConfigReceivedHandler
import com.eltenix.analytics.internal.modues.analytics.CurrencyAccrualCall
import com.eltenix.analytics.internal.modues.analytics.CurrencyPaymentCall
import com.eltenix.analytics.internal.modues.analytics.CurrentBalanceCall
import com.eltenix.analytics.internal.modues.analytics.CurrentLevelCall
import com.eltenix.analytics.internal.modues.analytics.CustomEventCall
import com.eltenix.analytics.internal.modues.analytics.DeviceIdCall
import com.eltenix.analytics.internal.modues.analytics.FinishProgressionEventCall
import com.eltenix.analytics.internal.modues.analytics.GetSdkVersionAction
import com.eltenix.analytics.internal.modues.analytics.GetTrackingAvailabilityAction
import com.eltenix.analytics.internal.modues.analytics.GetUserIdAction
import com.eltenix.analytics.internal.modues.analytics.IsRestoreTransactionHistoryRequiredAction
import com.eltenix.analytics.internal.modues.analytics.LevelUpAction
import com.eltenix.analytics.internal.modues.analytics.ObfuscatedAccountIdCall
import com.eltenix.analytics.internal.modues.analytics.ProcessPendingRequestsAction
import com.eltenix.analytics.internal.modues.analytics.ReferrerAction
import com.eltenix.analytics.internal.modues.analytics.ReplaceUserIdAction
import com.eltenix.analytics.internal.modues.analytics.ScheduleCurrencyAccrualAction
import com.eltenix.analytics.internal.modues.analytics.ScheduleUpdateLastBackgroundTimeAction
import com.eltenix.analytics.internal.modues.analytics.SdkFacade
import com.eltenix.analytics.internal.modues.analytics.SendBufferedEventsAction
import com.eltenix.analytics.internal.modues.analytics.SendBufferedEventsIfEnoughAction
import com.eltenix.analytics.internal.modues.analytics.SetCurrentLevelAction
import com.eltenix.analytics.internal.modues.analytics.SetTrackingAvailabilityAction
import com.eltenix.analytics.internal.modues.analytics.SetUserIdAction
import com.eltenix.analytics.internal.modues.analytics.SocialNetworkConnectAction
import com.eltenix.analytics.internal.modues.analytics.SocialNetworkPostCall
import com.eltenix.analytics.internal.modues.analytics.StartProgressionEventCall
import com.eltenix.analytics.internal.modues.analytics.SubscriptionHistoryCall
import com.eltenix.analytics.internal.modues.analytics.TutorialCall
import com.eltenix.analytics.internal.queue.QueueManager

/**
 * The SDK's entry: initialize it once, then call it from anywhere. Every call runs in order on the
 * SDK's own thread; getters answer through their callbacks there.
 */
object DTDAnalytics {
    /**
     * Created once with the object. Every queued call object is built against it, and initialize
     * later points its impl at the module.
     */
    private val facade = SdkFacade()
    /**
     * Set only inside the queued initialize block, so it is null until that block has run.
     * DTDPeople checks it and logs instead of acting while it is null.
     */
    internal var module: AnalyticsModule? = null
        private set
    /**
     * Remembered so that a listener set before initialize is bound to the module when the module
     * is created. It is written and read only on the queue.
     */
    private var identifiersListener: ((Long) -> Unit)? = null

    /**
     * Starts the SDK for the app id. baseUrl replaces the backend's default host where it is not
     * empty.
     */
    @JvmStatic
    @JvmOverloads
    fun initialize(context: Context, appId: String, baseUrl: String = "") {
        // The cast means a context whose applicationContext is not an Application throws here,
        // before anything is queued.
        val application = context.applicationContext as Application
        // Registered on the calling thread rather than queued, so it is in place before the queued
        // setup runs.
        application.registerActivityLifecycleCallbacks(facade.activityController)
        // Everything inside this block runs later, in order, on the SDK's own thread.
        QueueManager.runIncoming {
            val factory = ServicesFactory(application, appId, baseUrl)
            val module = AnalyticsModule(factory, application)
            // Config arrivals go to a handler wrapped around the module, and the module also
            // observes config changes.
            factory.analyticsConfigService.onConfigReceived = ConfigReceivedHandler(module)
            factory.analyticsConfigService.observer = module
            // When the events service reports enough buffered events, a send-if-enough action is
            // queued rather than run inline, so it stays in order with other queued calls.
            factory.eventsService.onEnoughEvents = { QueueManager.runIncoming(SendBufferedEventsIfEnoughAction(module)) }
            // Each pair names the config field that gives the period and the action to run on it.
            // aliveInterval drives two actions: processing pending requests and updating the last
            // background time.
            factory.timerService.timers = listOf(
                ConfigEntry::currencyAccrualInterval to ScheduleCurrencyAccrualAction(module),
                ConfigEntry::aliveInterval to ProcessPendingRequestsAction(module),
                ConfigEntry::aliveInterval to ScheduleUpdateLastBackgroundTimeAction(module),
            )
            // The send period comes from sendInterval (60_000 ms by default), and each tick queues
            // a send of the buffered events.
            factory.timerService.requestTimer =
                ConfigEntry::sendInterval to { QueueManager.runIncoming(SendBufferedEventsAction(module)) }
            // Binds a listener that was set before initialize ran; if none was set, nothing is
            // bound.
            identifiersListener?.let(module::bindIdentifiersUpdate)
            // The module is published and the facade pointed at it before startSdk, so calls
            // queued after this block find an initialized SDK.
            this.module = module
            facade.impl = module
            module.startSdk()
        }
    }

    /** Told of each new eltenixId the backend hands out; may be set before initialize. */
    @JvmStatic
    fun setIdentifiersListener(listener: (Long) -> Unit) = QueueManager.runIncoming {
        // Stored even when there is no module yet, and bound at once when there is one. The
        // listener therefore reaches the module whichever of this and initialize runs first on the
        // queue.
        identifiersListener = listener
        module?.bindIdentifiersUpdate(listener)
    }

    @JvmStatic
    fun tutorial(step: Int) = QueueManager.runIncoming(TutorialCall(facade, step))

    @JvmStatic
    fun levelUp(level: Int, balance: Map<String, Long> = emptyMap()) =
        QueueManager.runIncoming(LevelUpAction(facade, level, balance))

    @JvmStatic
    fun currencyAccrual(currencyName: String, amount: Int, source: String, accrualType: DTDAccrualType) =
        QueueManager.runIncoming(CurrencyAccrualCall(facade, currencyName, amount, source, accrualType))

    @JvmStatic
    fun realCurrencyPayment(productId: String, price: Double, currencyCode: String, orderId: String?) =
        QueueManager.runIncoming(CurrencyPaymentCall(facade, PaymentType.Real, productId, price, currencyCode, orderId))

    @JvmStatic
    fun subscriptionPayment(productId: String, price: Double, currencyCode: String, orderId: String?) =
        QueueManager.runIncoming(
            CurrencyPaymentCall(facade, PaymentType.Subscription, productId, price, currencyCode, orderId)
        )

    /**
     * Unlike its neighbours, this is not queued here; the facade decides how the payment is
     * handled.
     */
    @JvmStatic
    fun virtualCurrencyPayment(purchaseId: String, purchaseType: String, amount: Int, resources: Map<String, Int>) =
        facade.trackVirtualCurrencyPayment(purchaseId, purchaseType, amount, resources)

    @JvmStatic
    fun currentBalance(balance: Map<String, Long>) = QueueManager.runIncoming(CurrentBalanceCall(facade, balance))

    @JvmStatic
    @JvmOverloads
    fun customEvent(name: String, parameters: DTDCustomEventParameters = DTDCustomEventParameters()) =
        QueueManager.runIncoming(CustomEventCall(facade, name, parameters))

    @JvmStatic
    fun startProgressionEvent(name: String, parameters: DTDStartProgressionEventParameters) =
        QueueManager.runIncoming(StartProgressionEventCall(facade, parameters, name))

    @JvmStatic
    fun finishProgressionEvent(name: String, parameters: DTDFinishProgressionEventParameters) =
        QueueManager.runIncoming(FinishProgressionEventCall(facade, parameters, name))

    @JvmStatic
    fun socialNetworkConnect(network: DTDSocialNetwork) =
        QueueManager.runIncoming(SocialNetworkConnectAction(facade, network))

    @JvmStatic
    fun socialNetworkPost(network: DTDSocialNetwork, reason: String) =
        QueueManager.runIncoming(SocialNetworkPostCall(facade, network, reason))

    /**
     * The call takes unit before placement, the reverse of this method's parameter order.
     */
    @JvmStatic
    fun adImpression(network: String, revenue: Double, placement: String, unit: String) =
        QueueManager.runIncoming(AdImpressionCall(facade, network, revenue, unit, placement))

    @JvmStatic
    fun referrer(properties: Map<DTDReferralProperty, String>) =
        QueueManager.runIncoming(ReferrerAction(facade, properties))

    @JvmStatic
    fun subscriptionHistory(receipts: List<String>) = QueueManager.runIncoming(SubscriptionHistoryCall(facade, receipts))

    /**
     * The answer reaches the callback on the SDK's thread, not on the caller's.
     */
    @JvmStatic
    fun isRestoreTransactionHistoryRequired(callback: (Boolean) -> Unit) =
        QueueManager.runIncoming(IsRestoreTransactionHistoryRequiredAction(facade, callback))

    @JvmStatic
    fun replaceUserId(fromUserId: String, toUserId: String) =
        QueueManager.runIncoming(ReplaceUserIdAction(facade, fromUserId, toUserId))

    /** An empty id goes back to the default user. */
    @JvmStatic
    fun setUserId(userId: String) = QueueManager.runIncoming(SetUserIdAction(facade, userId))

    /**
     * Like every getter here, this runs after any call queued before it, such as a setUserId made
     * just before.
     */
    @JvmStatic
    fun getUserId(callback: (String) -> Unit) = QueueManager.runIncoming(GetUserIdAction(facade, callback))

    @JvmStatic
    fun setCurrentLevel(level: Int) = QueueManager.runIncoming(SetCurrentLevelAction(facade, level))

    @JvmStatic
    fun getCurrentLevel(callback: (Int) -> Unit) = QueueManager.runIncoming(CurrentLevelCall(facade, callback))

    @JvmStatic
    fun getDeviceId(callback: (String) -> Unit) = QueueManager.runIncoming(DeviceIdCall(facade, callback))

    @JvmStatic
    fun getObfuscatedAccountId(callback: (String?) -> Unit) =
        QueueManager.runIncoming(ObfuscatedAccountIdCall(facade, callback))

    @JvmStatic
    fun getSDKVersion(callback: (String) -> Unit) = QueueManager.runIncoming(GetSdkVersionAction(facade, callback))

    @JvmStatic
    fun setTrackingAvailability(enabled: Boolean) =
        QueueManager.runIncoming(SetTrackingAvailabilityAction(facade, enabled))

    @JvmStatic
    fun getTrackingAvailability(callback: (Boolean) -> Unit) =
        QueueManager.runIncoming(GetTrackingAvailabilityAction(facade, callback))

    /**
     * Goes to the facade directly, not through runIncoming.
     */
    @JvmStatic
    fun sendBufferedEvents() = facade.sendBufferedEvents()

    /**
     * Used by DTDPeople when no module exists yet; it names the public method that was called.
     */
    internal fun logNotInitialized(method: String) = facade.logNotInitialized(method)
}
