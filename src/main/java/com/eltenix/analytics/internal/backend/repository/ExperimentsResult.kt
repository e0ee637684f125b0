package com.eltenix.analytics.internal.backend.repository

import org.json.JSONObject

/**
 * Returned by fetchExperiments: the experiments document, or why there is none.
 */
internal sealed class ExperimentsResult

internal data class Experiments(val experiments: JSONObject) : ExperimentsResult()

internal object ExperimentsNoConnection : ExperimentsResult()

internal object ExperimentsUnknown : ExperimentsResult()
