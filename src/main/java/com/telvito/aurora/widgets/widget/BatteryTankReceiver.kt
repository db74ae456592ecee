/*
 * Receiver that hands the system a BatteryTankWidget as its glanceAppWidget.
 */
package com.telvito.aurora.widgets.widget

import androidx.glance.appwidget.GlanceAppWidget

class BatteryTankReceiver : PaintedReceiver() {
    override val glanceAppWidget: GlanceAppWidget = BatteryTankWidget()
}
