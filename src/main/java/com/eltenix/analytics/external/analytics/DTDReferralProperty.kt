/*
 * Keys of the referral properties map passed to DTDAnalytics.referrer.
 */
package com.eltenix.analytics.external.analytics

enum class DTDReferralProperty {
    Source,
    Campaign,
    Content,
    Medium,
    Term,
}
