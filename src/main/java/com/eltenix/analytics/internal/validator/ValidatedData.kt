package com.eltenix.analytics.internal.validator

/** A validated real or subscription payment. */
internal data class PaymentData(
    val productId: String,
    val price: Double,
    val currencyCode: String,
    val orderId: String,
)

/** A validated social network post. */
internal data class SocialNetworkPostData(val name: String, val reason: String)

/** A validated ad impression. */
internal data class ValidateAdImpressionData(
    val network: String,
    val revenue: Double,
    val placement: String,
    val unit: String,
)
