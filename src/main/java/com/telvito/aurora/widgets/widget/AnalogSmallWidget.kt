/*
 * Declares a PaintedWidget keyed by the id "analog_s", with nothing added.
 */
package com.telvito.aurora.widgets.widget

class AnalogSmallWidget : PaintedWidget("analog_s")
