/*
 * Holds the config in force and answers settings and device questions for the rest of the SDK.
 * applyConfig swaps the config and copies its exclusions into the Validator, and the numeric
 * settings are read from whatever config is current. Marks such as tracking, the referrer sent and
 * the paid orderIds, plus two ids made once and kept, live in SharedPreferences. Device data comes
 * from platform readers, and the install referrer arrives asynchronously through the Play install
 * referrer client.
 */
package com.eltenix.analytics.internal.services

import android.content.Context
import android.content.SharedPreferences
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.eltenix.analytics.internal.backend.ConfigEntry
import com.eltenix.analytics.internal.backend.Identifiers
import com.eltenix.analytics.internal.domain.User
import com.eltenix.analytics.internal.logger.Logger
import com.eltenix.analytics.internal.platform.AdvertisingIdResult
import com.eltenix.analytics.internal.platform.DeviceConstants
import com.eltenix.analytics.internal.platform.DeviceResolution
import com.eltenix.analytics.internal.platform.hash
import com.eltenix.analytics.internal.queue.QueueManager
import com.eltenix.analytics.internal.validator.Validator
import org.json.JSONObject
import java.util.UUID

internal interface IProjectService {
    val numberOfCurrencies: Int
    val isUserCounting: Boolean
    fun paramsCount(): Int
    fun applyConfig(config: ConfigEntry)
    fun checkIfNeedRemoveUsersData(config: ConfigEntry): Boolean
    fun updateValidator()
    fun getTrackingAvailable(): Boolean
    fun setTrackingAvailable(isAvailable: Boolean)
    fun isRefererSent(): Boolean
    fun setRefererSent(isSent: Boolean)
    fun isCurrencyPaymentMarked(orderId: String): Boolean
    fun markCurrencyPayment(orderId: String)
    fun getActualPurchaseList(list: List<JSONObject>): List<JSONObject>
    fun getDeviceIdentifiers(): Identifiers
    fun getDeviceConstants(): DeviceConstants
    fun getDeviceResolution(): DeviceResolution
    fun getAdvertisingId(): AdvertisingIdResult
    fun getReferrerData(callback: (String) -> Unit)
    fun getObfuscatedAccountId(): String?
    fun getSDKVersion(): String
}

/**
 * The project's settings and the device: the config in force (the default until one is applied),
 * and the marks and ids kept in the preferences.
 */
internal class ProjectService(
    private val context: Context,
    private val prefs: SharedPreferences,
    private val userService: UserService,
) : IProjectService {
    /**
     * Starts as the default configuration, so settings read before any applyConfig use the
     * defaults.
     */
    var config = ConfigEntry.setDefaultConfiguration()
        private set

    override val numberOfCurrencies get() = config.numberOfCurrencies

    override val isUserCounting get() = config.isUserCounting

    override fun paramsCount() = config.eventParamsCount

    /**
     * The validator update is done here, so the exclusions follow each applied config.
     */
    override fun applyConfig(config: ConfigEntry) {
        this.config = config
        updateValidator()
    }

    /** Users stop being counted apart: the inactive ones' data goes. */
    override fun checkIfNeedRemoveUsersData(config: ConfigEntry) = this.config.isUserCounting && !config.isUserCounting

    override fun updateValidator() {
        Validator.exclusions = config.exclude
    }

    /**
     * Tracking counts as available until it is set otherwise.
     */
    override fun getTrackingAvailable() = prefs.getBoolean(TRACKING, true)

    override fun setTrackingAvailable(isAvailable: Boolean) = prefs.edit().putBoolean(TRACKING, isAvailable).apply()

    override fun isRefererSent() = prefs.getBoolean(REFERRER_SENT, false)

    override fun setRefererSent(isSent: Boolean) = prefs.edit().putBoolean(REFERRER_SENT, isSent).apply()

    /**
     * Reads the paid orderIds kept as a string set; with none stored, the empty default applies.
     */
    override fun isCurrencyPaymentMarked(orderId: String) = orderId in prefs.getStringSet(PAYMENTS, emptySet())!!

    /**
     * Writes a new set made of the stored one plus the orderId, so marking the same orderId twice
     * leaves one entry.
     */
    override fun markCurrencyPayment(orderId: String) =
        prefs.edit().putStringSet(PAYMENTS, prefs.getStringSet(PAYMENTS, emptySet())!! + orderId).apply()

    /** The purchases whose orderId was not sent as a payment already. */
    override fun getActualPurchaseList(list: List<JSONObject>) = list.filter { !isCurrencyPaymentMarked(it.optString("orderId")) }

    override fun getDeviceIdentifiers() = identifiers(userService.activeUser)

    /**
     * Both stored ids come from madeOnce, so they stay the same across calls; a user with no
     * eltenixId is sent 0.
     */
    fun identifiers(user: User) = Identifiers(madeOnce(DEVICE_ID), madeOnce(UUID_KEY), user.eltenixId ?: 0, user.userId)

    /**
     * Makes a random UUID on the first read of a key and stores it, so later reads return the same
     * value.
     */
    private fun madeOnce(key: String): String =
        prefs.getString(key, null) ?: UUID.randomUUID().toString().also { prefs.edit().putString(key, it).apply() }

    override fun getDeviceConstants() = DeviceConstants.read(context)

    override fun getDeviceResolution() = DeviceResolution.read(context)

    override fun getAdvertisingId() = AdvertisingIdResult.read(context)

    /** The install referrer, once Google Play hands it over; the callback runs on the incoming queue. */
    override fun getReferrerData(callback: (String) -> Unit) {
        // A new client is made on each call; it is connected here and closed once setup finishes,
        // whatever the response.
        val client = InstallReferrerClient.newBuilder(context).build()
        client.startConnection(object : InstallReferrerStateListener {
            override fun onInstallReferrerSetupFinished(responseCode: Int) {
                if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
                    val referrer = client.installReferrer.installReferrer
                    // The referrer is read while the client is connected, then passed to the
                    // incoming queue.
                    QueueManager.runIncoming { callback(referrer) }
                } else {
                    Logger.info("The install referrer is not available: $responseCode")
                }
                // Closing after the read means a later call has to connect again.
                client.endConnection()
            }

            override fun onInstallReferrerServiceDisconnected() = Unit
        })
    }

    /** The SHA-256 of the active user's id, or of the device id for the default user. */
    override fun getObfuscatedAccountId(): String? =
        hash("SHA-256", userService.activeUser.userId.ifEmpty { madeOnce(DEVICE_ID) })

    override fun getSDKVersion() = SDK_VERSION

    companion object {
        const val SDK_VERSION = "0.1"
        private const val TRACKING = "trackingAvailable"
        private const val REFERRER_SENT = "referrerSent"
        private const val PAYMENTS = "markedPayments"
        private const val DEVICE_ID = "deviceId"
        private const val UUID_KEY = "uuid"
    }
}
