/*
 * Sends the SDK's log lines to Android's Log under one fixed tag, at four levels, each with an
 * optional throwable.
 */
package com.eltenix.analytics.internal.logger

import android.util.Log

internal object Logger {
    /**
     * Filter logcat on this tag to see only the SDK's lines.
     */
    private const val TAG = "EltenixAnalytics"

    fun error(message: String, throwable: Throwable? = null) {
        Log.e(TAG, message, throwable)
    }

    fun warning(message: String, throwable: Throwable? = null) {
        Log.w(TAG, message, throwable)
    }

    fun info(message: String, throwable: Throwable? = null) {
        Log.i(TAG, message, throwable)
    }

    fun debug(message: String, throwable: Throwable? = null) {
        Log.d(TAG, message, throwable)
    }
}
