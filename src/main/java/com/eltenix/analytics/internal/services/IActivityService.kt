package com.eltenix.analytics.internal.services

internal interface IActivityService {
    val isActive: Boolean
    val sessionId: Long?
    fun startActivity(): Boolean
    fun stopActivity(): Long?
    fun updateLastBackgroundTime()
}

/**
 * The session. Its id is the time it started; it goes on when the app comes back within the
 * config's session timeout from the last time the active user was seen in the background. A change
 * of user keeps the running session.
 */
internal class ActivityService(
    private val userService: UserService,
    private val projectService: ProjectService,
) : IActivityService {
    override var sessionId: Long? = null
        private set

    override val isActive get() = sessionId != null

    private var startedAt = 0L

    /** True for a new session, false where the last one goes on. */
    override fun startActivity(): Boolean {
        val user = userService.activeUser
        val now = System.currentTimeMillis()
        startedAt = now
        val background = user.lastBackgroundTime
        if (user.sessionId != null && background != null && now - background < projectService.config.sessionTimeout) {
            sessionId = user.sessionId
            return false
        }
        sessionId = now
        user.sessionId = now
        user.isBalanceSent = false
        userService.save(user)
        return true
    }

    /** The time in the foreground since the last start, in milliseconds. */
    override fun stopActivity(): Long? {
        if (!isActive) return null
        updateLastBackgroundTime()
        sessionId = null
        return userService.activeUser.lastBackgroundTime!! - startedAt
    }

    override fun updateLastBackgroundTime() {
        val user = userService.activeUser
        user.sessionId = sessionId ?: return
        user.lastBackgroundTime = System.currentTimeMillis()
        userService.save(user)
    }
}
