package com.eltenix.analytics.internal.backend.repository

import com.eltenix.analytics.internal.backend.Identifiers

/**
 * Message to send to backend
 *
 * @param data message payload
 * @param id user identification data
 */
internal data class BackendMessage(
    val data: String,
    val id: Identifiers
)
