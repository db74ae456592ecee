/*
 * Serves the "people" widget by giving Glance a PeopleWidget to render.
 */
package com.telvito.aurora.widgets.widget

import androidx.glance.appwidget.GlanceAppWidget

class PeopleReceiver : PaintedReceiver() {
    override val glanceAppWidget: GlanceAppWidget = PeopleWidget()
}
