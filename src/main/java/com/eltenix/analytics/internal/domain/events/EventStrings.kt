package com.eltenix.analytics.internal.domain.events

internal object EventStrings {
    /**
     * Appends the value and the closing character, and gives the builder for the next part.
     */
    fun appendField(builder: StringBuilder, value: Any?, end: Char, target: StringBuffer): StringBuilder =
        builder.append(value).append(end)
}
