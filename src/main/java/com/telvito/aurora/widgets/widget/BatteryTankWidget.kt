/*
 * Defines BatteryTankWidget as a PaintedWidget constructed with "battery" and nothing else.
 */
package com.telvito.aurora.widgets.widget

class BatteryTankWidget : PaintedWidget("battery")
