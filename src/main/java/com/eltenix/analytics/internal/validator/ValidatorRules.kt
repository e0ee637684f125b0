/*
 * Checks the arguments of the public SDK calls one by one and returns either the checked value, a
 * small holder of the checked parts, or null at the first failing check. Text, resource and sign
 * checks go through the private helpers text, resources and reject. Range checks go through
 * Validator.inInterval, which logs in its own wording. Because each validator stops at its first
 * failure, the order of its checks decides which argument gets reported when several are bad.
 */
package com.eltenix.analytics.internal.validator

import com.eltenix.analytics.external.analytics.DTDFinishProgressionEventParameters
import com.eltenix.analytics.external.analytics.DTDReferralProperty
import com.eltenix.analytics.external.analytics.DTDSocialNetwork
import com.eltenix.analytics.external.analytics.DTDStartProgressionEventParameters
import com.eltenix.analytics.internal.domain.events.BalanceEvent
import com.eltenix.analytics.internal.domain.events.ResourceMap
import com.eltenix.analytics.internal.logger.Logger
import org.json.JSONException
import org.json.JSONObject

/**
 * The rules for the public calls' arguments. Texts are not blank and at most [MAX_LENGTH] long,
 * amounts are not negative, resources are texts with amounts. A rejected argument is logged with
 * its method's name and gives null.
 */
internal object ValidatorRules {
    /**
     * The limit is inclusive: a text of 255 characters passes and one of 256 is rejected.
     */
    private const val MAX_LENGTH = 255

    /**
     * These hold the results of validators that give back more than one checked part. Each keeps
     * the values exactly as they passed the checks.
     */
    data class UsersId(val prevUserName: String, val userName: String)
    data class ValidVirtualCurrencyPayment(val purchaseId: String, val purchaseType: String, val boundedResources: ResourceMap)
    data class CurrencyAccrual(val currencyName: String, val amount: Long, val source: String)
    data class CustomEventData(val name: String, val params: Map<String, Any>)
    data class FinishProgression(val eventName: String, val parameters: DTDFinishProgressionEventParameters)

    /**
     * This only writes an error log. It changes nothing that any validator reads.
     */
    fun notifyThatMethodExecutionWasCanceled(method: String) {
        Logger.error("The $method method execution was canceled")
    }

    /**
     * The range is 0..Int.MAX_VALUE inclusive, so only a negative step fails: -1 gives null, while
     * 0 and 1 pass.
     */
    fun validateTutorial(step: Int): Int? =
        if (Validator.inInterval("Tutorial", "The step argument value", step, 0, Int.MAX_VALUE)) step else null

    /**
     * The level must lie in 1..Int.MAX_VALUE - 1 and is checked first, so with level 0 the
     * resources are never examined. An empty resource map passes here, unlike in
     * validateCurrentBalance.
     */
    fun validateLevelUp(level: Int, resources: ResourceMap): ResourceMap? =
        if (Validator.inInterval("LevelUp", "The level argument value", level, 1, Int.MAX_VALUE - 1)) {
            resources("LevelUp", resources)
        } else null

    /**
     * The entries are checked first. An empty balance then becomes null through takeIf, which
     * writes no log line, so an empty map is dropped silently.
     */
    fun validateCurrentBalance(balance: BalanceEvent): BalanceEvent? =
        resources("CurrentBalance", balance)?.takeIf { it.balance.isNotEmpty() }

    /**
     * The amount must be strictly positive, so 0 is rejected and logged as the amount argument.
     * Payment amounts differ: there 0 passes.
     */
    fun validateCurrencyAccrual(name: String, amount: Long, source: String): CurrencyAccrual? {
        val method = "CurrencyAccrual"
        val currencyName = text(method, "currencyName", name) ?: return null
        val validSource = text(method, "source", source) ?: return null
        if (amount <= 0) return reject(method, "amount", amount)
        return CurrencyAccrual(currencyName, amount, validSource)
    }

    /**
     * The caller passes the method name, so the same checks serve several public calls while the
     * log names the right one. A price of 0.0 passes and only a negative one fails.
     */
    fun validateCurrencyPayment(
        method: String,
        productId: String,
        amount: Double,
        currency: String,
        transactionId: String?,
    ): PaymentData? {
        val product = text(method, "productId", productId) ?: return null
        val currencyCode = text(method, "currency", currency) ?: return null
        // The transaction id is nullable, and text rejects null just as it rejects a blank value.
        val orderId = text(method, "transactionId", transactionId) ?: return null
        if (amount < 0) return reject(method, "amount", amount)
        return PaymentData(product, amount, currencyCode, orderId)
    }

    fun validateVirtualCurrencyPayment(
        purchaseId: String,
        purchaseType: String,
        amount: Long,
        resources: ResourceMap,
    ): ValidVirtualCurrencyPayment? {
        val method = "VirtualCurrencyPayment"
        val id = text(method, "purchaseId", purchaseId) ?: return null
        val type = text(method, "purchaseType", purchaseType) ?: return null
        // The sign check runs only after both texts have passed.
        if (amount < 0) return reject(method, "amount", amount)
        // As in validateCurrentBalance, an empty resource map gives null without any log line.
        val bounded = resources(method, resources)?.takeIf { it.balance.isNotEmpty() } ?: return null
        return ValidVirtualCurrencyPayment(id, type, bounded)
    }

    /**
     * Every parameter name must be valid text and every value a String, Number or Boolean. The
     * same map object is returned, and an empty map passes.
     */
    fun validateCustomEvent(name: String, params: Map<String, Any>): CustomEventData? {
        val method = "CustomEvent"
        val eventName = text(method, "eventName", name) ?: return null
        for ((key, value) in params) {
            text(method, "parameter name", key) ?: return null
            // A value of any other type, a list for example, is rejected and logged under its
            // parameter name.
            if (value !is String && value !is Number && value !is Boolean) return reject(method, key, value)
        }
        return CustomEventData(eventName, params)
    }

    /**
     * Only the name is checked and then dropped: the parameters are returned unchecked, and the
     * name is not part of the result.
     */
    fun validateStartProgressionEvent(
        name: String,
        parameters: DTDStartProgressionEventParameters,
    ): DTDStartProgressionEventParameters? = text("StartProgressionEvent", "eventName", name)?.let { parameters }

    /**
     * The checks run in this order: name, non-negative duration, spent resources, earned
     * resources. The maps are wrapped in ResourceMap only for checking, and the original
     * parameters object is returned.
     */
    fun validateFinishProgressionEvent(name: String, parameters: DTDFinishProgressionEventParameters): FinishProgression? {
        val method = "FinishProgressionEvent"
        val eventName = text(method, "eventName", name) ?: return null
        if (parameters.duration < 0) return reject(method, "duration", parameters.duration)
        // The results are discarded, since only null versus non-null matters here. Empty spent or
        // earned maps pass.
        resources(method, ResourceMap(parameters.spent)) ?: return null
        resources(method, ResourceMap(parameters.earned)) ?: return null
        return FinishProgression(eventName, parameters)
    }

    fun validateSocialNetworkConnect(network: DTDSocialNetwork): String? =
        text("SocialNetworkConnect", "socialNetwork", network.value)

    /**
     * The network's value is checked before the reason, so if both are bad only the network is
     * logged.
     */
    fun validateSocialNetworkPost(network: DTDSocialNetwork, reason: String): SocialNetworkPostData? {
        val method = "SocialNetworkPost"
        val name = text(method, "socialNetwork", network.value) ?: return null
        return text(method, "reason", reason)?.let { SocialNetworkPostData(name, it) }
    }

    /**
     * The texts are checked in the order network, unit, placement, while the result's constructor
     * takes placement before unit. A revenue of 0 passes; only a negative revenue fails.
     */
    fun validateAdImpression(network: String, revenue: Double, unit: String, placement: String): ValidateAdImpressionData? {
        val method = "AdImpression"
        val validNetwork = text(method, "network", network) ?: return null
        val validUnit = text(method, "unit", unit) ?: return null
        val validPlacement = text(method, "placement", placement) ?: return null
        if (revenue < 0) return reject(method, "revenue", revenue)
        return ValidateAdImpressionData(validNetwork, revenue, validPlacement, validUnit)
    }

    /**
     * An empty map is rejected outright. Each value must be valid text, and a failure is logged
     * under key.name.
     */
    fun validateReferrer(properties: Map<DTDReferralProperty, String>): Map<DTDReferralProperty, String>? {
        if (properties.isEmpty()) return reject("Referrer", "properties", properties)
        for ((key, value) in properties) text("Referrer", key.name, value) ?: return null
        return properties
    }

    /**
     * Each receipt must be a JSON object.
     */
    fun validateSubscriptionHistory(receipts: List<String>): List<JSONObject>? = try {
        // One receipt that fails to parse rejects the whole list, and the log shows the parser's
        // message rather than the receipt. An empty list gives an empty result.
        receipts.map { JSONObject(it) }
    } catch (e: JSONException) {
        reject("SubscriptionHistory", "receipt", e.message)
    }

    /**
     * An empty id is the default user's; longer than [MAX_LENGTH] is rejected.
     */
    fun validateUserId(method: String, userId: String): String? =
        if (userId.length <= MAX_LENGTH) userId else reject(method, "userId", userId)

    /**
     * Unlike validateUserId, both ids here must be non-blank, so replacing from or to the empty
     * default id is rejected.
     */
    fun validateReplaceUserId(method: String, fromUserId: String, toUserId: String): UsersId? {
        val from = text(method, "fromUserId", fromUserId) ?: return null
        return text(method, "toUserId", toUserId)?.let { UsersId(from, it) }
    }

    /**
     * Null, empty and whitespace-only values fail, and so does anything longer than MAX_LENGTH.
     * Because isNullOrBlank runs first, length is read only on a non-null value.
     */
    private fun text(method: String, argument: String, value: String?): String? =
        if (value.isNullOrBlank() || value.length > MAX_LENGTH) reject(method, argument, value) else value

    /**
     * Each name is checked as text and each amount must be non-negative, with the first failure
     * ending the loop. The same map is returned, and an empty one passes.
     */
    private fun resources(method: String, resources: ResourceMap): ResourceMap? {
        for ((name, amount) in resources.balance) {
            text(method, "resource name", name) ?: return null
            if (amount < 0) return reject(method, name, amount)
        }
        return resources
    }

    /**
     * This is generic so that any validator can return null as its own result type in one
     * expression. The value is printed through string templating, so null shows as "null".
     */
    private fun <T> reject(method: String, argument: String, value: Any?): T? {
        Logger.error("$method: the $argument argument [$value] is not valid")
        return null
    }
}
