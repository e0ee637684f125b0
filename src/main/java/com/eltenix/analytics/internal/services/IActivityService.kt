package com.eltenix.analytics.internal.services

internal interface IActivityService {
    val isActive: Boolean
    val sessionId: Long?
    fun startActivity(): Boolean
    fun stopActivity(): Long?
    fun updateLastBackgroundTime()
}

/**
 * A session per user. Its id is the time it started; it goes on when the app comes back within the
 * config's session timeout from the last time it was seen in the background.
 */
internal class ActivityService(
    private val userService: UserService,
    private val projectService: ProjectService,
) : IActivityService {
    override var isActive = false
        private set

    private var startedAt = 0L

    override val sessionId get() = if (isActive) userService.activeUser.sessionId else null

    /** True for a new session, false where the last one goes on. */
    override fun startActivity(): Boolean {
        val user = userService.activeUser
        val now = System.currentTimeMillis()
        isActive = true
        startedAt = now
        val background = user.lastBackgroundTime
        if (user.sessionId != null && background != null && now - background < projectService.config.sessionTimeout) {
            return false
        }
        user.sessionId = now
        user.isBalanceSent = false
        userService.save(user)
        return true
    }

    /** The time in the foreground since the last start, in milliseconds. */
    override fun stopActivity(): Long? {
        if (!isActive) return null
        updateLastBackgroundTime()
        isActive = false
        return userService.activeUser.lastBackgroundTime!! - startedAt
    }

    override fun updateLastBackgroundTime() {
        if (!isActive) return
        val user = userService.activeUser
        user.lastBackgroundTime = System.currentTimeMillis()
        userService.save(user)
    }
}
