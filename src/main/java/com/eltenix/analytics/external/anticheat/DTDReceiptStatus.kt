package com.eltenix.analytics.external.anticheat

/**
 * Outcome of a receipt verification by the backend.
 */
enum class DTDReceiptStatus {
    ReceiptValid,
    ReceiptNotValid,
    ReceiptServerError,
    ReceiptInternalError,
}
