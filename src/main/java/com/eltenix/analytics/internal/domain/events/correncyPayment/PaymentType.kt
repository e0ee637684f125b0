/*
 * A payment is either a real purchase or a subscription.
 */
package com.eltenix.analytics.internal.domain.events.correncyPayment

internal enum class PaymentType {
    Real,
    Subscription,
}
