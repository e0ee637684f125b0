package com.eltenix.analytics.example

import android.content.Intent
import com.eltenix.analytics.drainQueue
import com.eltenix.analytics.stub.StubBackend
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Runs the example app under Robolectric against the stand-in backend: launches the activity,
 * moves it to the background so the session ends, and prints the events the backend received.
 */
@RunWith(RobolectricTestRunner::class)
class RunExample {
    @Test
    fun run() {
        StubBackend().use { backend ->
            val intent = Intent(RuntimeEnvironment.getApplication(), ExampleActivity::class.java)
                .putExtra(ExampleActivity.BASE_URL, backend.baseUrl)
            Robolectric.buildActivity(ExampleActivity::class.java, intent).setup().pause().stop()
            drainQueue()
            println("The stand-in backend received ${backend.reports.size} reports:")
            for ((code, events) in backend.events().groupBy { it.getString("code") }) {
                println("  $code x${events.size}: ${events.last()}")
            }
        }
    }
}
