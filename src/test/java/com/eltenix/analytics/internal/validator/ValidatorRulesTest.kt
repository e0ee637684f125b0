/*
 * These are unit checks of ValidatorRules and Validator.isExcluded, with each test covering one
 * kind of rule: texts, number ranges, resource maps, receipts and payments, user ids, and
 * exclusions. A null result means the argument was rejected.
 */
package com.eltenix.analytics.internal.validator

import com.eltenix.analytics.external.analytics.DTDSocialNetwork
import com.eltenix.analytics.internal.domain.events.ResourceMap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ValidatorRulesTest {
    @Test
    fun texts() {
        assertEquals(SocialNetworkPostData("fb", "win"), ValidatorRules.validateSocialNetworkPost(DTDSocialNetwork("fb"), "win"))
        assertNull(ValidatorRules.validateSocialNetworkPost(DTDSocialNetwork("fb"), " "))
        // 256 characters is one more than MAX_LENGTH allows.
        assertNull(ValidatorRules.validateSocialNetworkConnect(DTDSocialNetwork("x".repeat(256))))
        // A list is not an allowed parameter value.
        assertNull(ValidatorRules.validateCustomEvent("e", mapOf("k" to listOf(1))))
    }

    @Test
    fun numbersAndRanges() {
        assertEquals(1, ValidatorRules.validateTutorial(1))
        assertNull(ValidatorRules.validateTutorial(-1))
        // Level 0 is below the allowed range, so the resources are never looked at.
        assertNull(ValidatorRules.validateLevelUp(0, ResourceMap(emptyMap())))
        assertNull(ValidatorRules.validateCurrencyAccrual("gold", 0, "quest"))
        assertNull(ValidatorRules.validateAdImpression("net", -0.1, "unit", "top"))
        // A price of 0.0 passes, while an accrual amount of 0 does not.
        assertNotNull(ValidatorRules.validateCurrencyPayment("RealCurrencyPayment", "p", 0.0, "USD", "order"))
    }

    @Test
    fun resources() {
        val gold = ResourceMap(mapOf("gold" to 5L))
        assertEquals(gold, ValidatorRules.validateCurrentBalance(gold))
        // An empty balance gives null.
        assertNull(ValidatorRules.validateCurrentBalance(ResourceMap(emptyMap())))
        assertNull(ValidatorRules.validateLevelUp(2, ResourceMap(mapOf("gold" to -1L))))
        // A blank resource name is rejected even though its amount is allowed.
        assertNull(ValidatorRules.validateVirtualCurrencyPayment("id", "type", 1, ResourceMap(mapOf("" to 1L))))
    }

    @Test
    fun receiptsAndPayments() {
        assertEquals("a", ValidatorRules.validateSubscriptionHistory(listOf("""{"id":"a"}"""))!![0].getString("id"))
        assertNull(ValidatorRules.validateSubscriptionHistory(listOf("not json")))
        // A null transaction id fails the text check.
        assertNull(ValidatorRules.validateCurrencyPayment("SubscriptionPayment", "p", 1.0, "USD", null))
    }

    @Test
    fun userIds() {
        // The empty default id passes validateUserId but is rejected by validateReplaceUserId.
        assertEquals("", ValidatorRules.validateUserId("SetUserId", ""))
        assertNull(ValidatorRules.validateUserId("SetUserId", "u".repeat(256)))
        assertEquals(ValidatorRules.UsersId("a", "b"), ValidatorRules.validateReplaceUserId("replaceUserId", "a", "b"))
        assertNull(ValidatorRules.validateReplaceUserId("replaceUserId", "a", ""))
    }

    @Test
    fun exclusionWholeAndByKey() {
        // Exclusions are global state, so they are reset in finally.
        Validator.exclusions = mapOf("di" to emptyList(), "ce" to listOf("secret"), "sp" to listOf("fb"))
        try {
            assertTrue(Validator.isExcluded("di", null))
            assertTrue(Validator.isExcluded("ce", "secret"))
            assertFalse(Validator.isExcluded("ce", "open"))
            // For post data only the network name is matched, not the reason. A code missing from
            // the map is never excluded.
            assertTrue(Validator.isExcluded("sp", SocialNetworkPostData("fb", "win")))
            assertFalse(Validator.isExcluded("tr", 1))
        } finally {
            Validator.exclusions = emptyMap()
        }
    }
}
