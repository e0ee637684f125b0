package com.eltenix.analytics.internal.backend.repository

/**
 * Result of [BackendApi.identify]
 */
internal sealed class IdentificationResult
