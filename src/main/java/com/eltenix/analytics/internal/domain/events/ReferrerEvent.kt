package com.eltenix.analytics.internal.domain.events

/**
 * Where the install came from: the app's referral properties, or the install referrer as it came.
 */
internal data class ReferrerEvent(
    val sessionId: Long? = null,
    val source: String? = null,
    val encryptedSource: String? = null,
    val campaign: String? = null,
    val content: String? = null,
    val medium: String? = null,
    val term: String? = null,
) : DomainEvent {
    override val code get() = "rf"

    val timestamp: Long = System.currentTimeMillis()

    override val json
        get() = eventJson(
            code, timestamp, "sessionId" to sessionId, "source" to source, "encryptedSource" to encryptedSource,
            "campaign" to campaign, "content" to content, "medium" to medium, "term" to term,
        )
}
