package com.eltenix.analytics.internal.utils

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder

/**
 * Starts and stops [SessionService], which runs while a session is active.
 */
internal class Services(private val context: Context) {
    fun startSessionService() {
        context.startService(Intent(context, SessionService::class.java))
    }

    fun stopSessionService() {
        context.stopService(Intent(context, SessionService::class.java))
    }
}

/**
 * Runs while a session is active, so that Android keeps the app's process while it reports; it
 * does no work of its own. Declared in the SDK's AndroidManifest.xml.
 */
class SessionService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null
}
