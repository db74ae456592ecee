/*
 * Declares DotClockWidget as a PaintedWidget constructed with the identifier "dotclock".
 */
package com.telvito.aurora.widgets.widget

class DotClockWidget : PaintedWidget("dotclock")
