package com.eltenix.analytics.internal.modues.messaging.objects

/**
 * Push notification categories, in the order the backend gave them.
 */
internal class MessagingConfig {
    val categories: MutableList<NotificationCategory> = ArrayList()
}

internal data class NotificationCategory(val id: String, val actions: List<NotificationAction>)

internal data class NotificationAction(val id: String, val activationMode: String, val text: String)
