package com.eltenix.analytics.external.anticheat

/**
 * Receipt verification answer: its status and the backend's verification result, if any.
 */
data class DTDVerifyResponse(
    val receiptStatus: DTDReceiptStatus,
    val verificationResult: String?,
)
