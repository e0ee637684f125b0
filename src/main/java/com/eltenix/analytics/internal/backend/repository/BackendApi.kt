/*
 * Calls to the analytics backend. Each takes the app id and a BackendMessage and returns a typed
 * result. JsonParser turns response bodies into the config, identification, experiments and offer
 * results, whose error variants stand for failed answers.
 */
package com.eltenix.analytics.internal.backend.repository

import com.eltenix.analytics.external.anticheat.DTDVerifyResponse
import com.eltenix.analytics.internal.backend.BackendConfig
import com.eltenix.analytics.internal.modues.messaging.objects.MessagingConfig

/**
 * The analytics backend's calls, each for one app.
 */
internal interface BackendApi {
    fun sendReport(appId: String, message: BackendMessage, reportUuid: String): ReportResult
    fun fetchMessagingConfig(appId: String, message: BackendMessage): MessagingConfig
    fun fetchBackendConfig(appId: String, message: BackendMessage): BackendConfig
    fun identify(appId: String, message: BackendMessage): IdentificationResult
    fun fetchExperiments(appId: String, message: BackendMessage): ExperimentsResult
    fun fetchOffer(appId: String, message: BackendMessage): RemoteOfferResult
    fun verifyPayment(appId: String, message: BackendMessage): DTDVerifyResponse
}
