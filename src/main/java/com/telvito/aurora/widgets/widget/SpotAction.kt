package com.telvito.aurora.widgets.widget

import androidx.glance.action.ActionParameters
import androidx.glance.appwidget.action.ActionCallback

/** What a [Spot] does when tapped. */
sealed interface SpotAction {
    /** Opens [target] through ActionActivity. */
    class Go(val target: String) : SpotAction

    /** Runs [callback] with [params]; the params carry the command, so one callback can serve several spots. */
    class Run(val callback: Class<out ActionCallback>, val params: ActionParameters) : SpotAction
}
