package com.eltenix.analytics.internal.network

/**
 * What the server did with a request, as the network saw it.
 */
internal sealed class Response {
    /** A 2xx answer and its body. */
    data class ResponseResult(val result: String) : Response()

    /** Any other HTTP status; failedPackage is the content that was sent. */
    data class ResponseError(
        val responseCode: Int,
        val responseMessage: String?,
        val failedPackage: String,
    ) : Response()

    /** The answer could not be read. */
    data class ResponseDataReadError(val message: String?) : Response()

    /** No connection could be made. */
    object ResponseConnectionNull : Response()

    /** HTTP 403: the server refuses this device, and asking again won't help. */
    object DoNotRetryIdentification : Response()
}
