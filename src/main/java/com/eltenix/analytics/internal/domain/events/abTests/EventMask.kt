/*
 * Holds an experiment id and a list of event key strings, with reference equality.
 */
package com.eltenix.analytics.internal.domain.events.abTests

class EventMask(
    val experimentId: Long,
    val maskEventKeys: List<String>,
)
