/*
 * Declares a PaintedWidget whose only setting is the "hourly" key.
 */
package com.telvito.aurora.widgets.widget

class HourlyWidget : PaintedWidget("hourly")
