/*
 * Orders users by session id, ascending. A null id is treated as Long.MAX_VALUE, so ids 5, null
 * and 2 sort as 2, 5, null.
 */
package com.eltenix.analytics.internal.modues.analytics

import com.eltenix.analytics.internal.domain.User

internal class SessionIdComparator : Comparator<User> {
    override fun compare(o1: User, o2: User): Int =
        compareValues(o1.sessionId ?: Long.MAX_VALUE, o2.sessionId ?: Long.MAX_VALUE)
}
