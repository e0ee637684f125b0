package com.eltenix.analytics.internal.platform

import android.content.Context
import com.eltenix.analytics.internal.logger.Logger
import com.google.android.gms.ads.identifier.AdvertisingIdClient

/**
 * The advertising id, or none where Google Play services can't give one.
 */
internal sealed class AdvertisingIdResult {
    data class AdvertisingId(val token: String, val isLimitAdTrackingEnabled: Boolean) : AdvertisingIdResult()

    object NotAvailable : AdvertisingIdResult()

    companion object {
        /** Blocks: call it off the main thread. */
        fun read(context: Context): AdvertisingIdResult = try {
            val info = AdvertisingIdClient.getAdvertisingIdInfo(context)
            info.id?.let { AdvertisingId(it, info.isLimitAdTrackingEnabled) } ?: NotAvailable
        } catch (e: Exception) {
            Logger.warning("The advertising id is not available", e)
            NotAvailable
        }
    }
}
