/*
 * Reads facts about the device and its screen from Android's APIs, and gives a hex digest helper.
 * Each read call takes a Context, reads afresh and returns a new immutable value.
 */
package com.eltenix.analytics.internal.platform

import android.content.Context
import android.os.Build
import android.provider.Settings
import java.io.File
import java.security.MessageDigest
import java.util.TimeZone
import kotlin.math.sqrt

/**
 * What the device is, read from Android's own APIs. timezoneOffset is in minutes; odin is the
 * SHA-1 of the Android id.
 */
internal data class DeviceConstants(
    val deviceVersionKey: String,
    val osKey: String,
    val manufacturer: String,
    val model: String,
    val timezoneOffset: Int,
    val isRooted: Boolean,
    val userAgent: String?,
    val androidId: String?,
    val odin: String?,
) {
    companion object {
        fun read(context: Context): DeviceConstants {
            // May be null; then androidId and odin are both null.
            val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
            // The offset is taken at the current instant, so daylight saving counts: 10_800_000 ms
            // at UTC+3 becomes 180 minutes, and UTC+5:30 gives 330. isRooted is true if either su
            // path exists.
            return DeviceConstants(
                Build.VERSION.RELEASE,
                "Android",
                Build.MANUFACTURER,
                Build.MODEL,
                TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60_000,
                listOf("/system/bin/su", "/system/xbin/su").any { File(it).exists() },
                System.getProperty("http.agent"),
                androidId,
                androidId?.let { hash("SHA-1", it) },
            )
        }
    }
}

/**
 * The screen: density in dpi, "width x height" in pixels, and its diagonal in inches.
 */
internal data class DeviceResolution(val screenDPI: Int, val screenResolution: String, val screenInches: Double) {
    companion object {
        fun read(context: Context): DeviceResolution {
            val metrics = context.resources.displayMetrics
            // Physical size per axis in inches: 1080 px at an xdpi of 400 is 2.7 inches.
            val width = metrics.widthPixels / metrics.xdpi.toDouble()
            val height = metrics.heightPixels / metrics.ydpi.toDouble()
            // With 1920 px at 400 dpi, 4.8 inches, the diagonal is sqrt(2.7² + 4.8²), about 5.51;
            // width and height follow the orientation at the time of reading.
            return DeviceResolution(
                metrics.densityDpi,
                "${metrics.widthPixels}x${metrics.heightPixels}",
                sqrt(width * width + height * height),
            )
        }
    }
}

/**
 * Hashes the UTF-8 bytes and writes each byte as two lowercase hex digits, negative bytes
 * included, so SHA-1 always yields 40 characters.
 */
internal fun hash(algorithm: String, text: String): String =
    MessageDigest.getInstance(algorithm).digest(text.toByteArray()).joinToString("") { "%02x".format(it) }
