/*
 * These tests drive the public DTDAnalytics and DTDPeople calls end to end under Robolectric
 * against a StubBackend and check the events it receives by their codes. Each test first calls
 * start, optionally with a config the backend will serve, and then makes calls that the SDK
 * handles on its queue. Results are read only after draining that queue: sent also flushes the
 * buffer, while answer captures a callback's value. backend.events reads only what has already
 * arrived, so whether it comes before or after sent changes what it sees.
 */
package com.eltenix.analytics.external.analytics

import com.android.installreferrer.api.InstallReferrerClient
import com.eltenix.analytics.drainQueue
import com.eltenix.analytics.external.people.DTDGender
import com.eltenix.analytics.internal.core.ServicesFactory
import com.eltenix.analytics.internal.modues.analytics.CurrentLevelCall
import com.eltenix.analytics.internal.modues.analytics.DeviceIdCall
import com.eltenix.analytics.internal.modues.analytics.GetTrackingAvailabilityAction
import com.eltenix.analytics.internal.modues.analytics.SdkFacade
import com.eltenix.analytics.internal.modues.analytics.TutorialCall
import com.eltenix.analytics.stub.StubBackend
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DTDAnalyticsTest {
    /**
     * Each test instance gets its own backend. Its baseUrl goes to initialize, so every report
     * from this test reaches it, and the backend is closed after each test.
     */
    private val backend = StubBackend()

    /**
     * The config is set before initialize so the backend serves it from the start. Draining
     * afterwards lets initialization finish before the test's own calls are queued.
     */
    private fun start(config: JSONObject = JSONObject()) {
        backend.config = config
        DTDAnalytics.initialize(RuntimeEnvironment.getApplication(), "app", backend.baseUrl)
        drainQueue()
    }

    /** The events of the code that the backend got, once the buffer is sent. */
    private fun sent(code: String): List<JSONObject> {
        // The buffer is flushed first, and then the queue is drained so the send has finished
        // before the backend is read.
        DTDAnalytics.sendBufferedEvents()
        drainQueue()
        return backend.events(code)
    }

    /**
     * This passes a callback that stores the value and drains the queue so the SDK can answer. It
     * returns null if no answer came.
     */
    private fun <T> answer(call: ((T) -> Unit) -> Unit): T? {
        var result: T? = null
        call { result = it }
        drainQueue()
        return result
    }

    @After
    fun stop() = backend.close()

    @Test
    fun startSendsDeviceSessionAndReferrerAppliesConfigAndIdentifies() {
        // The referrer is set only around start and cleared in finally, so later tests do not see
        // it.
        InstallReferrerClient.setStandInReferrer("utm_source=store")
        try {
            // Excluding ce with an empty list excludes the whole code, because
            // Validator.isExcluded treats an empty key list that way.
            start(JSONObject().put("exclude", JSONObject().put("ce", JSONArray())))
        } finally {
            InstallReferrerClient.setStandInReferrer(null)
        }
        DTDAnalytics.customEvent("excluded")
        assertTrue(sent("ce").isEmpty())
        // The device event is expected to carry the same uuid as the first report.
        assertEquals(backend.reports[0].getString("uuid"), backend.events("di").single().getString("uuid"))
        assertEquals(1, backend.events("ss").size)
        assertEquals("utm_source=store", backend.events("rf").single().getString("encryptedSource"))
        // Reports after identification are expected to carry the eltenixId 1.
        assertEquals(1L, backend.reports.last().getLong("eltenixId"))
    }

    @Test
    fun activityStopEndsTheSessionAndStartResumesIt() {
        start()
        // setup drives the activity through its start, so the stop and start that follow act as
        // leaving the app and returning.
        val activity = Robolectric.buildActivity(android.app.Activity::class.java).setup()
        activity.stop()
        drainQueue()
        activity.start()
        drainQueue()
        // Exactly one session end is expected, for the session that started, with a positive
        // length.
        val end = backend.events("se").single()
        assertEquals(backend.events("ss").single().getLong("sessionId"), end.getLong("sessionId"))
        assertTrue(end.getLong("length") > 0)
        // Still only one ss event after the restart means the session was resumed rather than a
        // new one started.
        assertEquals(1, sent("ss").size)
    }

    @Test
    fun tutorialStepIsSentOnce() {
        start()
        DTDAnalytics.tutorial(2)
        // Repeating the same step is expected to be dropped, leaving a single tr event.
        DTDAnalytics.tutorial(2)
        assertEquals(2, sent("tr").single().getInt("step"))
    }

    @Test
    fun levelUpSendsTheLevelsAccrualsAndResources() {
        start()
        DTDAnalytics.currencyAccrual("gold", 5, "quest", DTDAccrualType.Earned)
        DTDAnalytics.currencyAccrual("gems", 1, "shop", DTDAccrualType.Bought)
        DTDAnalytics.levelUp(2, mapOf("gold" to 10L))
        // The accruals made before the level-up are expected in a single ca event, split into
        // earned and bought. The lu event repeats the earned amount next to the balance.
        val accrual = sent("ca").single()
        assertEquals(5L, accrual.getJSONObject("earned").getLong("gold"))
        assertEquals(1L, accrual.getJSONObject("bought").getLong("gems"))
        val level = backend.events("lu").single()
        assertEquals(2, level.getInt("level"))
        assertEquals(10L, level.getJSONObject("balance").getLong("gold"))
        assertEquals(5L, level.getJSONObject("earned").getLong("gold"))
    }

    @Test
    fun currentLevelIsSetAndAnsweredAndZeroRejected() {
        start()
        DTDAnalytics.setCurrentLevel(5)
        // Level 0 is expected to be rejected, so the answer stays 5.
        DTDAnalytics.setCurrentLevel(0)
        assertEquals(5, answer(DTDAnalytics::getCurrentLevel))
    }

    @Test
    fun paymentsAreSentOncePerOrder() {
        start()
        DTDAnalytics.realCurrencyPayment("gems", 4.99, "USD", "order-1")
        // The same orderId twice is expected to give only one rp event.
        DTDAnalytics.realCurrencyPayment("gems", 4.99, "USD", "order-1")
        DTDAnalytics.subscriptionPayment("vip", 9.99, "EUR", "order-2")
        val real = sent("rp").single()
        // A delta of 0.0 asserts that the price arrives exactly as it was given.
        assertEquals(4.99, real.getDouble("price"), 0.0)
        assertEquals("order-1", real.getString("orderId"))
        assertEquals("vip", backend.events("sbs").single().getString("productId"))
    }

    @Test
    fun virtualCurrencyPaymentAndCurrentBalance() {
        start()
        DTDAnalytics.virtualCurrencyPayment("sword", "weapon", 1, mapOf("gold" to 30))
        DTDAnalytics.currentBalance(mapOf("gold" to 70L))
        // Only one cb event, the one with 70, is expected, so the second balance call does not
        // produce an event.
        DTDAnalytics.currentBalance(mapOf("gold" to 1L))
        val purchase = sent("vp").single()
        assertEquals("sword", purchase.getString("purchaseId"))
        assertEquals(30L, purchase.getJSONObject("resources").getLong("gold"))
        assertEquals(70L, backend.events("cb").single().getJSONObject("balance").getLong("gold"))
    }

    @Test
    fun customEventIsSentAndAnEmptyNameRejected() {
        start()
        // The empty name fails the text check, so only the shop event arrives.
        DTDAnalytics.customEvent("", DTDCustomEventParameters(mapOf("a" to 1)))
        DTDAnalytics.customEvent("shop", DTDCustomEventParameters(mapOf("items" to 3)))
        val event = sent("ce").single()
        assertEquals("shop", event.getString("name"))
        assertEquals(3, event.getJSONObject("parameters").getInt("items"))
    }

    @Test
    fun progressionIsSentWhenFinished() {
        start()
        DTDAnalytics.startProgressionEvent("cave", DTDStartProgressionEventParameters("map", 2))
        // A start alone sends nothing. The pe event sent at finish combines the start's source
        // with the finish's duration and earned resources.
        assertTrue(sent("pe").isEmpty())
        DTDAnalytics.finishProgressionEvent("cave", DTDFinishProgressionEventParameters(true, 30, earned = mapOf("gold" to 3L)))
        val event = sent("pe").single()
        assertEquals("cave", event.getString("name"))
        assertEquals("map", event.getString("source"))
        assertEquals(30, event.getInt("duration"))
        assertEquals(3L, event.getJSONObject("earned").getLong("gold"))
    }

    @Test
    fun socialNetworkConnectAndPost() {
        start()
        DTDAnalytics.socialNetworkConnect(DTDSocialNetwork("vk"))
        DTDAnalytics.socialNetworkPost(DTDSocialNetwork("fb"), "record")
        assertEquals("vk", sent("sc").single().getString("network"))
        assertEquals("record", backend.events("sp").single().getString("reason"))
    }

    @Test
    fun adImpressionIsSent() {
        start()
        // The third argument is read back as placement and the fourth as unit.
        DTDAnalytics.adImpression("admob", 0.02, "menu", "banner")
        val event = sent("adrv").single()
        assertEquals("menu", event.getString("placement"))
        assertEquals("banner", event.getString("unit"))
    }

    @Test
    fun referrerIsSent() {
        start()
        DTDAnalytics.referrer(mapOf(DTDReferralProperty.Source to "ads", DTDReferralProperty.Campaign to "fall"))
        assertEquals("fall", sent("rf").single().getString("campaign"))
    }

    @Test
    fun subscriptionHistoryIsRestoredOnce() {
        start()
        // A restore is reported as required until a history has been sent; after that the answer
        // is false.
        assertEquals(true, answer(DTDAnalytics::isRestoreTransactionHistoryRequired))
        DTDAnalytics.subscriptionHistory(listOf("""{"orderId":"o-1"}"""))
        assertEquals("o-1", sent("sbsr").single().getJSONArray("purchases").getJSONObject(0).getString("orderId"))
        assertEquals(false, answer(DTDAnalytics::isRestoreTransactionHistoryRequired))
    }

    @Test
    fun userIdIsSetReplacedAndSent() {
        start()
        DTDAnalytics.setUserId("ann")
        assertEquals("ann", answer(DTDAnalytics::getUserId))
        val obfuscated = answer(DTDAnalytics::getObfuscatedAccountId)
        DTDAnalytics.replaceUserId("ann", "bob")
        assertEquals("bob", answer(DTDAnalytics::getUserId))
        assertNotEquals(obfuscated, answer(DTDAnalytics::getObfuscatedAccountId))
        DTDAnalytics.tutorial(1)
        assertEquals(1, sent("tr").size)
        // Reports sent after the replacement are expected to carry the new user id.
        assertEquals("bob", backend.reports.last().getString("userId"))
    }

    @Test
    fun trackingOffStopsEventsUntilOn() {
        start()
        DTDAnalytics.setTrackingAvailability(false)
        DTDAnalytics.tutorial(1)
        assertEquals(false, answer(DTDAnalytics::getTrackingAvailability))
        assertFalse(sent("ts").single().getBoolean("trackingAllowed"))
        DTDAnalytics.setTrackingAvailability(true)
        assertEquals(true, answer(DTDAnalytics::getTrackingAvailability))
        assertTrue(sent("ts").last().getBoolean("trackingAllowed"))
        // With tracking off, the tutorial call is not kept for later: even after tracking is back
        // on and the buffer is sent, no tr event arrives. Each change of tracking sends its own ts
        // event.
        assertTrue(backend.events("tr").isEmpty())
    }

    @Test
    fun deviceIdAndSdkVersionAreAnswered() {
        start()
        assertEquals(backend.reports[0].getString("deviceId"), answer(DTDAnalytics::getDeviceId))
        // The device id answered must match the first report's, and the SDK version answered is
        // expected to be "0.1".
        assertEquals("0.1", answer(DTDAnalytics::getSDKVersion))
    }

    @Test
    fun bufferedEventsWaitForTheSend() {
        start()
        DTDAnalytics.tutorial(1)
        // Draining alone does not send anything. Only the sendBufferedEvents inside sent delivers
        // the event.
        drainQueue()
        assertTrue(backend.events("tr").isEmpty())
        assertEquals(1, sent("tr").size)
    }

    @Test
    fun identifiersListenerHearsTheNewId() {
        var id: Long? = null
        // The listener is set before start so it hears the id that comes from identification.
        DTDAnalytics.setIdentifiersListener { id = it }
        start()
        assertEquals(1L, id)
    }

    @Test
    fun peopleChangesAreSent() {
        start()
        DTDPeople.set("age", 30L)
        DTDPeople.set("gender", DTDGender.Female)
        DTDPeople.unset("nick")
        val parameters = sent("up").single().getJSONArray("parameters").toString()
        // This is checked by substring, so the order inside the parameters array does not matter.
        // unset sends the key with a null value.
        assertTrue(parameters.contains("\"age\":30") && parameters.contains("Female") && parameters.contains("\"nick\":null"))
        DTDPeople.clear()
        // clear is expected to send a further up event with clear set to true.
        assertTrue(sent("up").last().getBoolean("clear"))
    }

    @Test
    fun aliveEventIsSentWhileTheSessionGoesOn() {
        start(JSONObject().put("aliveInterval", 50))
        Thread.sleep(300)
        drainQueue()
        DTDAnalytics.setTrackingAvailability(false)
        drainQueue()
        // The al events are read without calling sendBufferedEvents, after tracking has been
        // turned off. The first of them must belong to the session that started.
        assertEquals(backend.events("ss").single().getLong("sessionId"), backend.events("al").first().getLong("sessionId"))
    }

    @Test
    fun configThatStopsUserCountingRemovesInactiveUsers() {
        start(JSONObject().put("userCounting", true))
        DTDAnalytics.setUserId("ann")
        DTDAnalytics.setUserId("bob")
        drainQueue()
        // The config changes before tracking is toggled, and the toggle is expected to make it
        // take effect. With userCounting now false, only the active user bob should remain stored.
        backend.config = JSONObject().put("userCounting", false)
        DTDAnalytics.setTrackingAvailability(false)
        DTDAnalytics.setTrackingAvailability(true)
        drainQueue()
        // A new factory over the same application reads the stored users directly.
        val users = ServicesFactory(RuntimeEnvironment.getApplication(), "app", backend.baseUrl).userService.getAllUsers()
        assertEquals(listOf("bob"), users.map { it.userId })
    }

    @Test
    fun callsBeforeInitializeAnswerDefaults() {
        // This uses a bare SdkFacade with no initialize. The getters are expected to answer
        // defaults (an empty device id, level 0 and tracking on), and the tutorial call must not
        // throw.
        val facade = SdkFacade()
        TutorialCall(facade, 1).invoke()
        var deviceId: String? = null
        DeviceIdCall(facade) { deviceId = it }.invoke()
        var level: Int? = null
        CurrentLevelCall(facade) { level = it }.invoke()
        var tracking: Boolean? = null
        GetTrackingAvailabilityAction(facade) { tracking = it }.invoke()
        assertEquals(listOf("", 0, true), listOf(deviceId, level, tracking))
    }
}
