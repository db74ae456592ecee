/*
 * Declares a PaintedWidget keyed by the id "analog_w", with nothing added.
 */
package com.telvito.aurora.widgets.widget

class AnalogWideWidget : PaintedWidget("analog_w")
