/*
 * A PaintedWidget subclass constructed with the fixed key "fluxclock".
 */
package com.telvito.aurora.widgets.widget

class FluxClockWidget : PaintedWidget("fluxclock")
