/*
 * Checks that an AbTestsProject written out with toList and read into a default instance through
 * updateData equals the original, including projectId, version and user properties.
 */
package com.eltenix.analytics.internal.domain.events.abTests

import com.eltenix.analytics.internal.backend.repository.UserProperties
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AbTestsProjectTest {
    @Test
    fun storedRowReadsBack() {
        val read = AbTestsProject()
        read.updateData(AbTestsProject(projectId = 7, version = 2, userProperties = UserProperties("DE")).toList())
        assertEquals(AbTestsProject(projectId = 7, version = 2, userProperties = UserProperties("DE")), read)
    }
}
