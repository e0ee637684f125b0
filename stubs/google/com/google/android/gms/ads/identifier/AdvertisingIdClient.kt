/*
 * Stand-in for Google Play services' AdvertisingIdClient, which only talks to Google Play's own app.
 * Just the members the SDK calls: it gives an id it makes once, with ad tracking not limited.
 * A real app brings Google's own library instead.
 */
package com.google.android.gms.ads.identifier

import android.content.Context
import java.util.UUID

class AdvertisingIdClient {
    class Info(val id: String?, val isLimitAdTrackingEnabled: Boolean)

    companion object {
        private val id = UUID.randomUUID().toString()

        @JvmStatic
        fun getAdvertisingIdInfo(context: Context) = Info(id, false)
    }
}
