package com.eltenix.analytics.internal.modues.observers

/**
 * Told when the backend has handed out a new eltenixId.
 */
internal interface ObserverListener {
    fun notifyEltenixIdUpdate()
}
