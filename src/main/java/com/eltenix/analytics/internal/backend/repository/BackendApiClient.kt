/*
 * Sends each backend call as a POST to the base URL plus a fixed path, with the app id as a query
 * parameter and a body that contentFactory builds from the message payload and identifiers. The
 * network layer's Response is then mapped to a result type for that call. A successful body goes
 * to jsonParser, or is parsed inline for messaging config and payment verification. Failures
 * become fixed failure or "no connection" values, and HTTP errors are logged with their code and
 * message. The client keeps no state between calls beyond its constructor values, so the methods
 * do not depend on each other or on call order.
 */
package com.eltenix.analytics.internal.backend.repository

import com.eltenix.analytics.external.anticheat.DTDReceiptStatus
import com.eltenix.analytics.external.anticheat.DTDVerifyResponse
import com.eltenix.analytics.internal.backend.BackendConfig
import com.eltenix.analytics.internal.backend.ConfigErr
import com.eltenix.analytics.internal.backend.ConfigNoConnection
import com.eltenix.analytics.internal.backend.repository.json.RequestContentFactory
import com.eltenix.analytics.internal.logger.Logger
import com.eltenix.analytics.internal.modues.messaging.objects.MessagingConfig
import com.eltenix.analytics.internal.modues.messaging.objects.NotificationAction
import com.eltenix.analytics.internal.modues.messaging.objects.NotificationCategory
import com.eltenix.analytics.internal.network.INetwork
import com.eltenix.analytics.internal.network.Response
import org.json.JSONException
import org.json.JSONObject

/**
 * Default implementation of [BackendApi].
 */
internal class BackendApiClient(
    private val network: INetwork,
    private val contentFactory: RequestContentFactory,
    private val jsonParser: JsonParser,
    private val customBaseUrl: String = "",
) : BackendApi {

    /**
     * Reports succeed or fail with no further detail, so the log lines below are the only record
     * of why a report failed.
     */
    override fun sendReport(
        appId: String,
        message: BackendMessage,
        reportUuid: String,
    ): ReportResult {
        val request = network.post(getBaseUrl() + "/v2/analytics/report").apply {
            setQueryParam("appId", appId)
        }
        // Every endpoint sends this same body shape: the message payload together with the user
        // identifiers.
        request.setContent(contentFactory.createContent(message.data, message.id))
        // The same reportUuid appears in the error logs below, so a failed submission can be
        // matched to its request.
        request.setRequestIdentifier(reportUuid)

        // A ResponseResult counts as success without its body being read; every other variant,
        // including any not named here, yields ReportFailure.
        return when (val response = request.build().send()) {
            is Response.ResponseResult -> {
                ReportResult.ReportSuccess
            }
            is Response.ResponseError -> {
                Logger.error(response.failedPackage)
                Logger.error("Failed to send Report [$reportUuid] with status code: ${response.responseCode} ${response.responseMessage}")
                ReportResult.ReportFailure
            }
            is Response.ResponseDataReadError -> {
                Logger.error("Report [$reportUuid] submission failed: ${response.message}")
                ReportResult.ReportFailure
            }
            else -> ReportResult.ReportFailure
        }
    }

    /**
     * A JSONException from parsing a successful body reaches the caller; a non-success response
     * never throws and yields an empty MessagingConfig.
     */
    @Throws(JSONException::class)
    override fun fetchMessagingConfig(
        appId: String,
        message: BackendMessage
    ): MessagingConfig {
        val request =
            network.post(getBaseUrl() + "/v2/messaging/config").apply {
                setQueryParam("appId", appId)
            }
        request.setContent(contentFactory.createContent(message.data, message.id))
        return when (val response = request.build().send()) {
            is Response.ResponseResult -> {
                val config = MessagingConfig()

                // Category Json example:
//                {
//                    "pushCategories": {
//                        "version": 1,
//                        "categories": [
//                            {
//                                "id": "testId",
//                                "buttons": [
//                                    {
//                                        "id": "0",
//                                        "text": "snooze",
//                                        "activationMode":"none"
//                                    },
//                                    {
//                                        "id": "1",
//                                        "text": "Open",
//                                        "activationMode":"foreground"
//                                    }
//                                ]
//                            }
//                        ]
//                    }
//                }

                val json = JSONObject(response.result)
                // pushCategories, version, categories, each id and buttons, and each button's id,
                // activationMode and text are all required. A missing key or wrong type throws and
                // abandons the whole config rather than skipping one category.
                val pushConfig = json.getJSONObject("pushCategories")
                val version = pushConfig.getLong("version")
                val categories = pushConfig.getJSONArray("categories")
                val categoriesCount = categories.length()
                if (categoriesCount > 0) {
                    // With the sample JSON above, the loop adds one NotificationCategory "testId"
                    // with two actions, kept in button order.
                    for (i in 0 until categoriesCount) {
                        val category = categories.getJSONObject(i)
                        val elementID = category.getString("id")
                        val buttons = category.getJSONArray("buttons")
                        val actions: MutableList<NotificationAction> = ArrayList()
                        val btnCount = buttons.length()
                        if (btnCount > 0) {
                            for (j in 0 until btnCount) {
                                // If a button entry is not a JSON object, this cast throws
                                // ClassCastException rather than JSONException.
                                val btn = buttons[j] as JSONObject
                                val btnId = btn.getString("id")
                                val btnActivation = btn.getString("activationMode")
                                val btnText = btn.getString("text")
                                // The constructor takes id, activationMode, text, which is not the
                                // order the keys appear in the JSON.
                                actions.add(NotificationAction(btnId, btnActivation, btnText))
                            }
                        }
                        val notificationCategory =
                            NotificationCategory(elementID, actions)
                        config.categories.add(notificationCategory)
                    }
                }
                config
            }
            else -> MessagingConfig() //No valid message category configs
        }
    }

    /**
     * HTTP errors, read errors and a null connection all give ConfigNoConnection; only a Response
     * matched by no branch gives ConfigErr.
     */
    override fun fetchBackendConfig(appId: String, message: BackendMessage): BackendConfig {
        val request = network.post(getBaseUrl() + "/v2/analytics/config").apply {
            setQueryParam("appId", appId)
        }
        request.setContent(contentFactory.createContent(message.data, message.id))

        return when (val response = request.build().send()) {
            is Response.ResponseResult -> {
                jsonParser.parseBackendConfig(response.result)
            }
            is Response.ResponseError -> {
                // Of the failure branches, only the HTTP error is logged.
                Logger.error("${response.responseCode} ${response.responseMessage}")
                ConfigNoConnection
            }
            is Response.ResponseDataReadError -> {
                ConfigNoConnection
            }
            is Response.ResponseConnectionNull -> {
                ConfigNoConnection
            }
            else -> {
                ConfigErr
            }
        }
    }

    /**
     * An HTTP error keeps its code and message in BackendUserDataErrorWithResponse so the caller
     * can inspect them; the other failures map to fixed objects.
     */
    override fun identify(appId: String, message: BackendMessage): IdentificationResult {
        val request = network.post(getBaseUrl() + "/v2/analytics/identification").apply {
            setQueryParam("appId", appId)
        }
        request.setContent(contentFactory.createContent(message.data, message.id))
        return when (val response = request.build().send()) {
            is Response.ResponseResult -> {
                jsonParser.parseIdentificationResult(response.result)
            }
            is Response.DoNotRetryIdentification -> {
                IdentificationNoRetry
            }
            is Response.ResponseError -> {
                BackendUserDataErrorWithResponse(
                    response.responseCode,
                    response.responseMessage
                )
            }
            is Response.ResponseDataReadError -> {
                IdentificationReadError
            }
            else -> {
                IdentificationUnknown
            }
        }
    }

    /**
     * DoNotRetryIdentification maps to ExperimentsNoConnection here, the same result as read,
     * connection and HTTP errors; only an unmatched Response gives ExperimentsUnknown.
     */
    override fun fetchExperiments(appId: String, message: BackendMessage): ExperimentsResult {
        val request = network.post(getBaseUrl() + "/v2/remoteconfig/experiments").apply {
            setQueryParam("appId", appId)
        }
        request.setContent(contentFactory.createContent(message.data, message.id))

        return when (val response = request.build().send()) {
            is Response.ResponseResult -> {
                jsonParser.parseExperiments(response.result)
            }
            is Response.DoNotRetryIdentification ->{
                ExperimentsNoConnection
            }
            is Response.ResponseDataReadError -> {
                ExperimentsNoConnection
            }
            is Response.ResponseConnectionNull -> {
                ExperimentsNoConnection
            }
            is Response.ResponseError -> {
                Logger.error("${response.responseCode} ${response.responseMessage}")
                ExperimentsNoConnection
            }
            else -> {
                ExperimentsUnknown
            }
        }
    }

    /**
     * There is no DoNotRetryIdentification branch here, so any Response not matched below,
     * including that one, yields OfferUnknown.
     */
    override fun fetchOffer(appId: String, message: BackendMessage): RemoteOfferResult {
        val request = network.post(getBaseUrl() + "/v2/remoteconfig/offer").apply {
            setQueryParam("appId", appId)
        }
        request.setContent(contentFactory.createContent(message.data, message.id))

        return when (val response = request.build().send()) {
            is Response.ResponseResult -> {
                jsonParser.parseOffer(response.result)
            }
            is Response.ResponseDataReadError -> {
                OfferNoConnection
            }
            is Response.ResponseConnectionNull -> {
                OfferNoConnection
            }
            is Response.ResponseError -> {
                Logger.error("${response.responseCode} ${response.responseMessage}")
                OfferNoConnection
            }
            else -> {
                OfferUnknown
            }
        }
    }

    /**
     * Receipt verification returns a DTDVerifyResponse in every case handled here, never a failure
     * object.
     */
    override fun verifyPayment(appId: String, message: BackendMessage): DTDVerifyResponse {
        val request = network.post(getBaseUrl() + "/v2/verify/payment").apply {
            setQueryParam("appId", appId)
        }
        request.setContent(contentFactory.createContent(message.data, message.id))
        // build() runs outside the try, so an exception from building the request reaches the
        // caller; sending and parsing are covered by the catch below.
        val builtRequest = request.build()
        try {
            return when (val response = builtRequest.send()) {
                is Response.ResponseResult -> {
                    val json = JSONObject(response.result)
                    // status must be present and numeric; otherwise the JSONException is caught
                    // below and the result is ReceiptInternalError.
                    val status = json.getLong("status")

                    // A verificationResult that is missing or JSON null becomes an empty string,
                    // because isNull is true in both cases.
                    DTDVerifyResponse(
                        when (status) {
                            // 0 maps to valid and 1 to not valid; 2 and any other value, for
                            // example 7, map to ReceiptServerError.
                            0L -> DTDReceiptStatus.ReceiptValid
                            1L -> DTDReceiptStatus.ReceiptNotValid
                            2L -> DTDReceiptStatus.ReceiptServerError
                            else -> DTDReceiptStatus.ReceiptServerError
                        },
                        if (json.isNull("verificationResult")) "" else json.getString("verificationResult")
                    ).also {
                        // The response's own toString supplies the logged detail.
                        Logger.info("[Backend Module] Receipt verification result: \n\t${it}")
                    }
                }
                is Response.ResponseError -> {
                    Logger.error("[Backend Module] Failed to send receipt, status code: " + response.responseCode)
                    // An HTTP error gives a null verification result, unlike the empty string a
                    // successful answer can carry.
                    DTDVerifyResponse(
                        DTDReceiptStatus.ReceiptServerError,
                        null
                    )
                }
                else -> {
                    Logger.error("[Backend Module] Failed to send receipt")
                    // Any other Response, such as a read error or a null connection, counts as an
                    // internal error instead of a server error.
                    DTDVerifyResponse(
                        DTDReceiptStatus.ReceiptInternalError,
                        null
                    )
                }
            }
        } catch (e: Exception) {
            // After logging, control falls through to the return below.
            Logger.error("[Backend Module] Can't build request for verification of receipt. Error:", e)
        }
        // Reached only when an exception was caught, since every branch of the when returns.
        return DTDVerifyResponse(
            DTDReceiptStatus.ReceiptInternalError,
            null
        )
    }

    /**
     * An empty customBaseUrl, which is the default, selects the built-in host; each caller appends
     * its own /v2/... path to the result.
     */
    fun getBaseUrl(): String {
        val postfixUrl = ""
        val baseUrl = if (customBaseUrl.isNotEmpty()) customBaseUrl else "https://statgw.example"
        return if (postfixUrl.isNotEmpty()) baseUrl + postfixUrl else baseUrl
    }
}
