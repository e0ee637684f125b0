/*
 * These tests exercise BackendApiClient directly against a StubBackend over a real Network, using
 * one fixed message that holds a single tstr event and fixed identifiers. Each test sets up the
 * stub's documents or failing paths, makes its calls and checks the typed result the client
 * returns. Those results include report success or failure, a parsed config, assigned ids,
 * experiments, an offer, messaging categories and a receipt status.
 */
package com.eltenix.analytics.internal.backend.repository

import com.eltenix.analytics.external.anticheat.DTDReceiptStatus
import com.eltenix.analytics.internal.backend.ConfigEntry
import com.eltenix.analytics.internal.backend.ConfigNoConnection
import com.eltenix.analytics.internal.backend.Identifiers
import com.eltenix.analytics.internal.backend.repository.json.RequestContentFactory
import com.eltenix.analytics.internal.network.Network
import com.eltenix.analytics.stub.StubBackend
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BackendApiClientTest {
    private val backend = StubBackend()
    private val client = BackendApiClient(Network(), RequestContentFactory(), JsonParser(), backend.baseUrl)
    /**
     * The message body is a JSON array of events. Every call uses these identifiers unless the
     * message is copied with new ones.
     */
    private val message = BackendMessage("""[{"code":"tstr"}]""", Identifiers("device-1", "uuid-1"))

    @After
    fun stop() = backend.close()

    @Test
    fun reportIsStoredWithItsIds() {
        assertEquals(ReportResult.ReportSuccess, client.sendReport("app", message, "r1"))
        assertEquals("device-1", backend.reports.single().getString("deviceId"))
        assertEquals("tstr", backend.events().single().getString("code"))
    }

    @Test
    fun configIsParsed() {
        backend.config = JSONObject().put("sessionTimeout", 5).put("exclude", JSONObject().put("ce", JSONArray().put("x")))
        val config = client.fetchBackendConfig("app", message) as ConfigEntry
        assertEquals(5L, config.sessionTimeout)
        // The exclude object comes back as a map from event code to a list of keys.
        assertEquals(listOf("x"), config.exclude["ce"])
    }

    @Test
    fun identificationGivesOneIdPerDevice() {
        val first = client.identify("app", message) as EltenixIds
        // The same device asked twice gets the same eltenixId, while different identifiers get a
        // different one.
        assertEquals(first.eltenixId, (client.identify("app", message) as EltenixIds).eltenixId)
        val other = client.identify("app", message.copy(id = Identifiers("device-2", "uuid-2"))) as EltenixIds
        assertNotEquals(first.eltenixId, other.eltenixId)
    }

    @Test
    fun experimentsOfferAndMessagingAreTheBackendsDocuments() {
        backend.experiments = JSONObject().put("experiments", JSONArray().put(7))
        backend.offer = JSONObject().put("offerId", "o1")
        backend.messaging = JSONObject(
            """{"pushCategories":{"version":1,"categories":[{"id":"c","buttons":[{"id":"0","text":"Open","activationMode":"foreground"}]}]}}"""
        )
        assertEquals(7, (client.fetchExperiments("app", message) as Experiments).experiments.getJSONArray("experiments").get(0))
        assertEquals("o1", (client.fetchOffer("app", message) as RemoteOffer).offer.getString("offerId"))
        // Each category's buttons are expected to be parsed into actions that carry their text.
        val category = client.fetchMessagingConfig("app", message).categories.single()
        assertEquals("Open", category.actions.single().text)
    }

    @Test
    fun receiptIsValidOnlyWhenTheBackendSaysSo() {
        // The stub reports a receipt as not valid until receiptValid is set.
        assertEquals(DTDReceiptStatus.ReceiptNotValid, client.verifyPayment("app", message).receiptStatus)
        backend.receiptValid = true
        assertEquals(DTDReceiptStatus.ReceiptValid, client.verifyPayment("app", message).receiptStatus)
    }

    @Test
    fun serverErrors() {
        // Each listed path answers with an error. The report then gives ReportFailure, the config
        // gives ConfigNoConnection, and identification gives an error carrying status 500.
        backend.failing += listOf("/v2/analytics/report", "/v2/analytics/config", "/v2/analytics/identification")
        assertEquals(ReportResult.ReportFailure, client.sendReport("app", message, "r1"))
        assertEquals(ConfigNoConnection, client.fetchBackendConfig("app", message))
        assertEquals(500, (client.identify("app", message) as BackendUserDataErrorWithResponse).response)
    }

    /**
     * A messaging document without pushCategories is expected to throw rather than give an empty
     * config.
     */
    @Test(expected = JSONException::class)
    fun messagingWithoutPushCategoriesThrows() {
        backend.messaging = JSONObject()
        client.fetchMessagingConfig("app", message)
    }
}
