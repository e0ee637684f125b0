/*
 * Lists the operations the analytics call classes reach through the facade's impl: event senders,
 * user and tracking setters, callback-based getters, and buffer and activity control.
 */
package com.eltenix.analytics.internal.modues.analytics

import com.eltenix.analytics.external.analytics.DTDAccrualType
import com.eltenix.analytics.external.analytics.DTDFinishProgressionEventParameters
import com.eltenix.analytics.external.analytics.DTDReferralProperty
import com.eltenix.analytics.external.analytics.DTDStartProgressionEventParameters
import com.eltenix.analytics.internal.domain.events.BalanceEvent
import com.eltenix.analytics.internal.domain.events.correncyPayment.PaymentType
import com.eltenix.analytics.internal.validator.PaymentData
import com.eltenix.analytics.internal.validator.SocialNetworkPostData
import com.eltenix.analytics.internal.validator.ValidateAdImpressionData

import org.json.JSONObject

/**
 * Every getter except getEventParamsCount returns its result through a callback argument instead
 * of a return value.
 */
internal interface EventSink {
    fun getEventParamsCount(): Int
    fun sendTutorial(step: Int)
    /**
     * Level events carry a BalanceEvent alongside the level number.
     */
    fun sendLevelEvent(level: Int, balances: BalanceEvent)
    fun sendCurrentBalance(balances: BalanceEvent)
    /**
     * One method serves both real and subscription payments; paymentType tells them apart.
     */
    fun sendCurrencyPayment(data: PaymentData, paymentType: PaymentType)
    fun sendSocialNetworkPost(data: SocialNetworkPostData)
    fun sendAdImpression(data: ValidateAdImpressionData)
    fun sendSocialNetwork(socialNetwork: String)
    /**
     * Callers pass the amount already widened to Long, and the currency name and source as
     * returned by validation.
     */
    fun sendCurrencyAccrual(currencyName: String, amount: Long, source: String, accrualType: DTDAccrualType)
    fun sendFinishProgressionEvent(eventName: String, parameters: DTDFinishProgressionEventParameters)
    fun sendStartProgressionEvent(eventName: String, parameters: DTDStartProgressionEventParameters)
    fun renameUser(fromUserId: String, toUserId: String)
    fun sendVirtualPurchase(purchaseId: String, purchaseType: String, amount: Long, resources: BalanceEvent)
    /**
     * Parameters arrive as the map produced by custom event validation.
     */
    fun sendCustomEvent(eventName: String, parameters: Map<String, Any>)
    /**
     * Receipts arrive as JSONObjects built by validating the raw receipt strings.
     */
    fun sendSubscriptionHistory(receiptsJson: List<JSONObject>)
    fun sendReferralProperties(properties: Map<DTDReferralProperty, String>)
    fun getDeviceIdentifier(callback: (String) -> Unit)
    fun setTrackingEnabled(enabled: Boolean)
    fun setCurrentLevel(level: Int)
    fun setUserId(userId: String)
    fun getUserLevel(callback: (Int) -> Unit)
    fun getActiveUserId(callback: (String) -> Unit)
    /**
     * Unlike the other string getters, this callback takes a nullable value.
     */
    fun getObfuscatedAccountId(callback: (String?) -> Unit)
    fun getTrackingAvailable(callback: (Boolean) -> Unit)
    fun getSdkVersion(callback: (String) -> Unit)
    fun getNeedRestoreHistory(callback: (Boolean) -> Unit)

    /**
     * Buffer flushing and activity start and stop take no arguments.
     */
    fun sendBufferedEvents()
    fun startActivity()
    fun stopActivity()
}
