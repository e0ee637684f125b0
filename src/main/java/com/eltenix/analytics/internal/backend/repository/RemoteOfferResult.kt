package com.eltenix.analytics.internal.backend.repository

import org.json.JSONObject

/**
 * Returned by fetchOffer, covering parsed offers and the no-connection and unknown outcomes.
 */
internal sealed class RemoteOfferResult

/** The offer document the backend answered with. */
internal data class RemoteOffer(val offer: JSONObject) : RemoteOfferResult()

internal object OfferNoConnection : RemoteOfferResult()

internal object OfferUnknown : RemoteOfferResult()
