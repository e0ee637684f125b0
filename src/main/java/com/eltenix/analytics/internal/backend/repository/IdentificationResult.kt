package com.eltenix.analytics.internal.backend.repository

/**
 * Result of [BackendApi.identify]
 */
internal sealed class IdentificationResult

/** The server asked not to retry the identification. */
internal object IdentificationNoRetry : IdentificationResult()

/** The identification answer could not be read. */
internal object IdentificationReadError : IdentificationResult()

/** Any other failure. */
internal object IdentificationUnknown : IdentificationResult()
