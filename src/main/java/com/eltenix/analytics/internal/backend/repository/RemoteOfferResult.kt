package com.eltenix.analytics.internal.backend.repository

/**
 * Returned by fetchOffer, covering parsed offers and the no-connection and unknown outcomes.
 */
internal sealed class RemoteOfferResult
