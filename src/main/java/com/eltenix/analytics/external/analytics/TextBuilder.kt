package com.eltenix.analytics.external.analytics

/**
 * Plain text builder: start with a prefix, append parts, read the text with toString.
 */
internal class TextBuilder private constructor(private val builder: StringBuilder) {
    fun append(value: Any?): TextBuilder = apply { builder.append(value) }

    override fun toString(): String = builder.toString()

    companion object {
        fun start(prefix: String) = TextBuilder(StringBuilder(prefix))
    }
}
