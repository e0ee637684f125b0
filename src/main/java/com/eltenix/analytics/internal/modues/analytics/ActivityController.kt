/*
 * Counts started activities so that the SDK sees one start and one stop per move between
 * foreground and background, posting each action to the single-thread queue, which runs them in
 * order.
 */
package com.eltenix.analytics.internal.modues.analytics

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.eltenix.analytics.internal.queue.QueueManager

/**
 * The app's activity lifecycle: the first activity started starts the activity of the SDK, the last
 * one stopped stops it.
 */
internal class ActivityController(private val facade: SdkFacade) : Application.ActivityLifecycleCallbacks {
    private var started = 0

    override fun onActivityStarted(activity: Activity) {
        // Post-increment: only the 0 to 1 change posts the start.
        if (started++ == 0) QueueManager.runIncoming(ActivityStartAction(facade))
    }

    override fun onActivityStopped(activity: Activity) {
        // Pre-decrement: only the 1 to 0 change posts the stop.
        if (--started == 0) QueueManager.runIncoming(ActivityStopAction(facade))
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit
    override fun onActivityResumed(activity: Activity) = Unit
    override fun onActivityPaused(activity: Activity) = Unit
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
    override fun onActivityDestroyed(activity: Activity) = Unit
}
