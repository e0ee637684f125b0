package com.eltenix.analytics.internal.services

import com.eltenix.analytics.internal.backend.ConfigEntry
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

internal interface ITimerService {
    fun startTimers()
    fun stopTimers()
    fun resetTimers()
    fun resetRequestTimer()
}

/**
 * The session's timers: each runs its action every interval that the config in force gives it.
 * The request timer can be started over on its own.
 */
internal class TimerService(private val projectService: ProjectService) : ITimerService {
    var timers: List<Pair<(ConfigEntry) -> Long, () -> Unit>> = emptyList()
    var requestTimer: Pair<(ConfigEntry) -> Long, () -> Unit>? = null

    private val executor = Executors.newSingleThreadScheduledExecutor { runnable ->
        Thread(runnable, "EltenixTimers").apply { isDaemon = true }
    }
    private val running = mutableListOf<ScheduledFuture<*>>()
    private var request: ScheduledFuture<*>? = null

    private fun schedule(timer: Pair<(ConfigEntry) -> Long, () -> Unit>): ScheduledFuture<*> {
        val interval = timer.first(projectService.config)
        return executor.scheduleAtFixedRate(timer.second, interval, interval, TimeUnit.MILLISECONDS)
    }

    @Synchronized
    override fun startTimers() {
        if (running.isNotEmpty() || request != null) return
        timers.mapTo(running, ::schedule)
        request = requestTimer?.let(::schedule)
    }

    @Synchronized
    override fun stopTimers() {
        running.forEach { it.cancel(false) }
        running.clear()
        request?.cancel(false)
        request = null
    }

    /** Starts running timers over, with the intervals of the config in force. */
    @Synchronized
    override fun resetTimers() {
        if (running.isEmpty() && request == null) return
        stopTimers()
        startTimers()
    }

    @Synchronized
    override fun resetRequestTimer() {
        request?.cancel(false)
        request = requestTimer?.let(::schedule)
    }
}
