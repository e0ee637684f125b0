/*
 * Drives the SDK from one activity. onCreate initializes the SDK with the base URL taken from the
 * launching intent, sets a user and one people parameter, then queues a tutorial step, an accrual,
 * a level-up, a custom event and a payment.
 */
package com.eltenix.analytics.example

import android.app.Activity
import android.os.Bundle
import com.eltenix.analytics.external.analytics.DTDAccrualType
import com.eltenix.analytics.external.analytics.DTDAnalytics
import com.eltenix.analytics.external.analytics.DTDCustomEventParameters
import com.eltenix.analytics.external.analytics.DTDPeople

/**
 * The example app: its one screen initializes the SDK and makes a handful of calls.
 */
class ExampleActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra becomes an empty string, and initialize then keeps the backend's default
        // host.
        DTDAnalytics.initialize(this, "example-app", intent.getStringExtra(BASE_URL).orEmpty())
        DTDAnalytics.setUserId("player-1")
        DTDPeople.set("age", 30L)
        DTDAnalytics.tutorial(1)
        DTDAnalytics.currencyAccrual("gold", 100, "quest", DTDAccrualType.Earned)
        DTDAnalytics.levelUp(2, mapOf("gold" to 100L))
        DTDAnalytics.customEvent("opened_shop", DTDCustomEventParameters(mapOf("items" to 3)))
        DTDAnalytics.realCurrencyPayment("gems_pack", 4.99, "USD", "order-1")
    }

    companion object {
        const val BASE_URL = "baseUrl"
    }
}
