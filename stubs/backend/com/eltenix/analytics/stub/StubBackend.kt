/*
 * Stand-in for the analytics backend (https://statgw.example): a small working server on the JDK's
 * com.sun.net.httpserver, started in-process on 127.0.0.1 at an ephemeral port by the tests and the
 * example. It keeps what it receives and answers every endpoint that BackendApiClient calls from its
 * own state. It is not the real backend.
 */
package com.eltenix.analytics.stub

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.json.JSONObject
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList

class StubBackend : AutoCloseable {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private val eltenixIds = mutableMapOf<String, Long>()

    /** Report bodies, in the order they came. */
    val reports = CopyOnWriteArrayList<JSONObject>()

    /** Documents handed out as they are; a caller may set others. */
    @Volatile var config = JSONObject()
    @Volatile var experiments = JSONObject().put("experiments", JSONArray())
    @Volatile var offer = JSONObject().put("offers", JSONArray())
    @Volatile var messaging = JSONObject().put("pushCategories", JSONObject().put("version", 1).put("categories", JSONArray()))

    /** Receipts are not valid unless a caller says so. */
    @Volatile var receiptValid = false

    /** Paths that answer with a server error. */
    val failing: MutableSet<String> = java.util.concurrent.ConcurrentHashMap.newKeySet()

    val baseUrl get() = "http://127.0.0.1:${server.address.port}"

    init {
        handle("/v2/analytics/report") { body -> reports.add(body); JSONObject() }
        handle("/v2/analytics/config") { config }
        handle("/v2/analytics/identification") { body -> identify(body.getString("deviceId")) }
        handle("/v2/remoteconfig/experiments") { experiments }
        handle("/v2/remoteconfig/offer") { offer }
        handle("/v2/messaging/config") { messaging }
        handle("/v2/verify/payment") {
            JSONObject().put("status", if (receiptValid) 0 else 1)
                .put("verificationResult", if (receiptValid) "valid" else "not valid")
        }
        server.start()
    }

    /** Every event received in reports, in order; only those of the given code where one is given. */
    fun events(code: String? = null): List<JSONObject> = reports.flatMap { report ->
        val data = report.optJSONArray("data") ?: JSONArray()
        List(data.length()) { data.getJSONObject(it) }
    }.filter { code == null || it.getString("code") == code }

    private fun identify(deviceId: String): JSONObject = synchronized(eltenixIds) {
        val id = eltenixIds.getOrPut(deviceId) { eltenixIds.size + 1L }
        JSONObject().put("eltenixId", id).put("eltenixIdTimestamp", System.currentTimeMillis())
    }

    private fun handle(path: String, answer: (JSONObject) -> JSONObject) {
        server.createContext(path) { exchange: HttpExchange ->
            val body = JSONObject(exchange.requestBody.bufferedReader().readText())
            val (code, text) = if (path in failing) 500 to "{}" else 200 to answer(body).toString()
            val bytes = text.toByteArray()
            exchange.sendResponseHeaders(code, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
    }

    override fun close() = server.stop(0)
}
