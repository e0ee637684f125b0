/*
 * POST requests in three steps: post gives a builder, build a Request, send a Response.
 */
package com.eltenix.analytics.internal.network

internal interface INetwork {
    fun post(url: String): RequestBuilder
}

internal interface RequestBuilder {
    fun setQueryParam(key: String, value: String)
    fun setContent(content: String)
    fun setRequestIdentifier(identifier: String)
    fun build(): Request
}

internal fun interface Request {
    fun send(): Response
}
