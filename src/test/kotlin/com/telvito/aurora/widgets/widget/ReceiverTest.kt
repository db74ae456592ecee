package com.telvito.aurora.widgets.widget

import com.telvito.aurora.widgets.Host
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Widgets placed on the home screen, run the way Android runs them: through their receivers. */
@RunWith(RobolectricTestRunner::class)
class ReceiverTest {
    @Before fun host() = Host.setUp()

    @Test
    fun placedWidgetReachesTheHostThroughItsReceiver() {
        val id = Host.place(DigitalClockReceiver::class.java)
        Host.update(DigitalClockReceiver::class.java, id)
        Host.pump { Host.view(id) != null }
        assertNotNull("no RemoteViews reached the host", Host.view(id))
    }
}
