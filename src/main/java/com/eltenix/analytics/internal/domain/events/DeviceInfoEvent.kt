/*
 * Device description event with code di. json is rebuilt on every read from the fields, and any
 * null field, such as a missing advertising id, user agent or odin, is left out.
 */
package com.eltenix.analytics.internal.domain.events

/**
 * The device, its screen and its ids.
 */
internal data class DeviceInfoEvent(
    val deviceVersion: String,
    val os: String,
    val screenDpi: Int,
    val screenResolution: String,
    val screenInches: Double,
    val manufacturer: String,
    val model: String,
    val timezoneOffset: Int,
    val rooted: Int,
    val isLimitAdTrackingEnabled: Boolean,
    val userAgent: String?,
    val androidId: String?,
    val advertisingId: String?,
    val uuid: String,
    val odin: String?,
) : DomainEvent {
    override val code get() = "di"

    /**
     * Set at construction and left out of the data class's equals and copy, so a copy carries a
     * new timestamp.
     */
    val timestamp: Long = System.currentTimeMillis()

    override val json
        get() = eventJson(
            code, timestamp,
            "deviceVersion" to deviceVersion, "os" to os, "screenDpi" to screenDpi,
            "screenResolution" to screenResolution, "screenInches" to screenInches,
            "manufacturer" to manufacturer, "model" to model, "timezoneOffset" to timezoneOffset,
            "rooted" to rooted, "isLimitAdTrackingEnabled" to isLimitAdTrackingEnabled,
            "userAgent" to userAgent, "androidId" to androidId, "advertisingId" to advertisingId,
            "uuid" to uuid, "odin" to odin,
        )
}
