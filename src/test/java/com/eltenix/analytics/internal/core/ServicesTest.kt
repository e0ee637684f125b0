/*
 * These tests cover the services built by ServicesFactory against a StubBackend, with no public
 * API and no queue: keeping events after a failed report, reusing a session within its timeout,
 * and keeping stored state. A second factory on the same application is expected to read back
 * everything the first one stored.
 */
package com.eltenix.analytics.internal.core

import com.eltenix.analytics.external.analytics.DTDAccrualType
import com.eltenix.analytics.internal.backend.ConfigEntry
import com.eltenix.analytics.internal.domain.events.FlashEvent
import com.eltenix.analytics.internal.domain.events.ResourceBalance
import com.eltenix.analytics.internal.domain.events.currencyAccrual.CurrencyAccrualRecord
import com.eltenix.analytics.stub.StubBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ServicesTest {
    private val backend = StubBackend()

    private fun factory() = ServicesFactory(RuntimeEnvironment.getApplication(), "app", backend.baseUrl)

    @After
    fun stop() = backend.close()

    @Test
    fun failedReportKeepsItsEventsForTheNextSend() {
        val services = factory()
        services.eventsService.addEvent(FlashEvent(1))
        backend.failing += "/v2/analytics/report"
        services.reportService.sendBufferedEvents()
        backend.failing.clear()
        services.reportService.sendBufferedEvents()
        // The failed send keeps the event, so the next send delivers it and the third finds
        // nothing to send, giving one report in all.
        services.reportService.sendBufferedEvents()
        assertEquals(1, backend.reports.size)
        // FlashEvent(1) arrives with the code al and sessionId 1.
        assertEquals(1L, backend.events("al").single().getLong("sessionId"))
    }

    @Test
    fun sessionGoesOnWithinTheTimeoutOnly() {
        val services = factory()
        val activity = services.activityService
        // startActivity returns true only when a new session begins; a restart within the timeout
        // keeps the same session id.
        assertTrue(activity.startActivity())
        val first = activity.sessionId
        activity.stopActivity()
        assertFalse(activity.startActivity())
        assertEquals(first, activity.sessionId)
        activity.stopActivity()
        // A zero timeout followed by a short sleep makes the next start open a new session.
        services.projectService.applyConfig(ConfigEntry(sessionTimeout = 0))
        Thread.sleep(2)
        assertTrue(activity.startActivity())
        assertNotEquals(first, activity.sessionId)
    }

    @Test
    fun stateIsKeptAcrossANewFactory() {
        val first = factory()
        first.userService.activateUser("ann")
        first.userService.userLevel = 3
        first.currencyAccrualService.addCurrencyAccrual(
            CurrencyAccrualRecord(-1L, -1L, DTDAccrualType.Earned, "gold", 5, "quest", 1)
        )
        first.eventsService.addEvent(FlashEvent(1))
        val deviceId = first.projectService.getDeviceIdentifiers().deviceIdentifier

        val again = factory()
        assertEquals("ann", again.userService.activeUserId)
        assertEquals(3, again.userService.userLevel)
        // The stored accrual is expected to come back as earned gold of 5.
        assertEquals(ResourceBalance(mapOf("gold" to 5L)), again.currencyAccrualService.getEarnedResources(10))
        assertEquals(deviceId, again.projectService.getDeviceIdentifiers().deviceIdentifier)
        again.reportService.sendBufferedEvents()
        // The first report from the reloaded services is expected to carry the stored active user.
        assertEquals("ann", backend.reports.single().getString("userId"))
    }
}
