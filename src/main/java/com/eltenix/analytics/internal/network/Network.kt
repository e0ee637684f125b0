/*
 * Builds and sends JSON POST requests with HttpURLConnection. Each post call yields a fresh
 * builder holding its own query pairs, body and request id, and the built Request sends them on
 * the calling thread, turning each status and each IOException into a Response.
 */
package com.eltenix.analytics.internal.network

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/**
 * [INetwork] over HttpURLConnection: JSON bodies, POST, the request identifier as a header.
 */
internal class Network : INetwork {
    override fun post(url: String): RequestBuilder = object : RequestBuilder {
        private val query = mutableListOf<String>()
        private var content = ""
        private var identifier: String? = null

        override fun setQueryParam(key: String, value: String) {
            // Key and value are form-encoded in UTF-8, so "a b" and "x&y" become a+b=x%26y.
            query.add(URLEncoder.encode(key, "UTF-8") + "=" + URLEncoder.encode(value, "UTF-8"))
        }

        override fun setContent(content: String) {
            this.content = content
        }

        override fun setRequestIdentifier(identifier: String) {
            this.identifier = identifier
        }

        // The lambda reads the builder's fields when send runs, so setters called after build
        // still take effect; with no query pairs the url is used as given.
        override fun build() = Request {
            send(if (query.isEmpty()) url else url + "?" + query.joinToString("&"), content, identifier)
        }
    }

    private fun send(url: String, content: String, identifier: String?): Response {
        val connection = try {
            (URL(url).openConnection() as HttpURLConnection).apply {
                requestMethod = "POST"
                doOutput = true
                connectTimeout = 10_000
                readTimeout = 10_000
                setRequestProperty("Content-Type", "application/json")
                identifier?.let { setRequestProperty("X-Request-Id", it) }
                // The body is written as UTF-8 bytes; an empty content writes nothing.
                outputStream.use { it.write(content.toByteArray()) }
            }
        } catch (e: IOException) {
            // Reached also for a malformed URL, since MalformedURLException is an IOException.
            return Response.ResponseConnectionNull
        }
        return try {
            // Reading the code waits for the server's answer, within the 10 second read timeout.
            val code = connection.responseCode
            when {
                code in 200..299 -> Response.ResponseResult(connection.inputStream.bufferedReader().use { it.readText() })
                // 403 gets its own result; every other non-2xx status becomes a ResponseError
                // carrying the content that was sent.
                code == HttpURLConnection.HTTP_FORBIDDEN -> Response.DoNotRetryIdentification
                else -> Response.ResponseError(code, connection.responseMessage, content)
            }
        } catch (e: IOException) {
            Response.ResponseDataReadError(e.message)
        } finally {
            // Runs after every outcome of the second try, releasing the connection.
            connection.disconnect()
        }
    }
}
