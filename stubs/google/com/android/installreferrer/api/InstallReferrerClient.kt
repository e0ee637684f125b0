/*
 * Stand-in for Google Play's Install Referrer client, which only talks to Google Play's own app.
 * Just the members the SDK calls: it answers "not available" unless a test or the example gave it
 * a referrer with setStandInReferrer. A real app brings Google's own library instead.
 */
package com.android.installreferrer.api

import android.content.Context

class InstallReferrerClient private constructor() {
    object InstallReferrerResponse {
        const val OK = 0
        const val SERVICE_UNAVAILABLE = 1
        const val FEATURE_NOT_SUPPORTED = 2
    }

    class Builder(@Suppress("UNUSED_PARAMETER") context: Context) {
        fun build() = InstallReferrerClient()
    }

    private var connected = false

    val installReferrer: ReferrerDetails
        get() = ReferrerDetails(checkNotNull(referrer.takeIf { connected }) { "Not connected" })

    fun startConnection(listener: InstallReferrerStateListener) {
        connected = referrer != null
        listener.onInstallReferrerSetupFinished(
            if (connected) InstallReferrerResponse.OK else InstallReferrerResponse.FEATURE_NOT_SUPPORTED
        )
    }

    fun endConnection() {
        connected = false
    }

    companion object {
        @Volatile
        private var referrer: String? = null

        @JvmStatic
        fun newBuilder(context: Context) = Builder(context)

        /** Stand-in only: the referrer that Google Play would report for this install. */
        @JvmStatic
        fun setStandInReferrer(value: String?) {
            referrer = value
        }
    }
}

class ReferrerDetails(val installReferrer: String)

interface InstallReferrerStateListener {
    fun onInstallReferrerSetupFinished(responseCode: Int)
    fun onInstallReferrerServiceDisconnected()
}
