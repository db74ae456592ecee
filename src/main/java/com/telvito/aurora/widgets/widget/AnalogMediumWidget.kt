/*
 * Declares a PaintedWidget keyed by the id "analog_m", with nothing added.
 */
package com.telvito.aurora.widgets.widget

class AnalogMediumWidget : PaintedWidget("analog_m")
