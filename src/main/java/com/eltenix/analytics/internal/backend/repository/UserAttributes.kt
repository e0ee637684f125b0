/*
 * Holds optional user attributes as an identification result, with mutable nullable fields and a
 * compact text form for logs.
 */
package com.eltenix.analytics.internal.backend.repository

/**
 * Every field defaults to null, and null means the value is absent; toString leaves such fields
 * out.
 */
internal data class UserAttributes(
    var created: Long? = null,
    var isNewUser: Boolean? = null,
    var firstVersion: String? = null,
    var payingCapacity: Long? = null,
    var paymentsCount: Long? = null,
    var paymentsSum: Double? = null,
    var subscriptionPaymentsCount: Long? = null,
    var subscriptionPaymentsSum : Double? = null,
    var subscriptionStatus : Long? = null,
    var channel: Long? = null,
    var campaign: Long? = null
) : IdentificationResult() {

    /**
     * Adds one tab-indented "name: value" line for each non-null field, in declaration order. For
     * example, created=5 and channel=2 give "\tcreated: 5\n\tchannel: 2\n".
     */
    override fun toString(): String {
        val buffer = StringBuffer()
        if (created != null) {
            buffer.append("\tcreated: ${created}\n")
        }
        if (isNewUser != null) {
            buffer.append("\tisNewUser: ${isNewUser}\n")
        }
        if (firstVersion != null) {
            buffer.append("\tfirstVersion: ${firstVersion}\n")
        }
        if (payingCapacity != null) {
            buffer.append("\tpayingCapacity: ${payingCapacity}\n")
        }
        if (paymentsCount != null) {
            buffer.append("\tpaymentsCount: ${paymentsCount}\n")
        }
        if (paymentsSum != null) {
            buffer.append("\tpaymentsSum: ${paymentsSum}\n")
        }
        if (subscriptionPaymentsCount != null) {
            buffer.append("\tsubscriptionPaymentsCount: ${subscriptionPaymentsCount}\n")
        }
        if (subscriptionPaymentsSum != null) {
            buffer.append("\tsubscriptionPaymentsSum: ${subscriptionPaymentsSum}\n")
        }
        if (subscriptionStatus != null) {
            buffer.append("\tsubscriptionStatus: ${subscriptionStatus}\n")
        }
        if (channel != null) {
            buffer.append("\tchannel: ${channel}\n")
        }
        if (campaign != null) {
            buffer.append("\tcampaign: ${campaign}\n")
        }
        // When every field is null, the result is the text "Empty failed" rather than an empty
        // string.
        return if (buffer.isEmpty()) {
            "Empty failed"
        } else buffer.toString()
    }
}
