/*
 * Declares a PaintedWidget whose only setting is the "heat" key.
 */
package com.telvito.aurora.widgets.widget

class HeatBatteryWidget : PaintedWidget("heat")
