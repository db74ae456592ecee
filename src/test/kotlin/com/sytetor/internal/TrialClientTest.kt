/*
 * Runs the licensing library's trial client under Robolectric with the application context. A
 * status check is expected to be refused and a null context to throw. Stopping the trial is
 * expected to leave the app's package name in ie.stopped.
 */
package com.sytetor.internal

import com.sytetor.licensecheck.TrialClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The trial check of the licensing library, answered by the stand-in for its missing service. */
@RunWith(RobolectricTestRunner::class)
class TrialClientTest {
    @Test
    fun trialIsRefusedAndStopReachesTheService() {
        val context = RuntimeEnvironment.getApplication()
        assertEquals(ie.REFUSED, TrialClient.checkTrialStatus(context))
        // A null context fails with NullPointerException instead of returning a status.
        assertThrows(NullPointerException::class.java) { TrialClient.checkTrialStatus(null) }
        TrialClient.stopTrial(context)
        assertEquals(context.packageName, ie.stopped)
    }
}
