/*
 * An identification failure that keeps the HTTP status code and message.
 */
package com.eltenix.analytics.internal.backend.repository

internal data class BackendUserDataErrorWithResponse(val response: Int, val message: String?) :
    IdentificationResult()
