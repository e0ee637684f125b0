package com.eltenix.analytics.internal.backend

import com.eltenix.analytics.external.analytics.TextBuilder

internal object BackendStrings {
    /**
     * Appends the value and the closing character, and gives the whole text.
     */
    fun appendAndBuild(builder: TextBuilder, value: Any?, end: Char): String =
        builder.append(value).append(end).toString()
}
