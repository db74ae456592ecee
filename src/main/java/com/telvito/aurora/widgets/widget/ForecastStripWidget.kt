/*
 * A PaintedWidget subclass constructed with the fixed key "forecast".
 */
package com.telvito.aurora.widgets.widget

class ForecastStripWidget : PaintedWidget("forecast")
