/*
 * Declares DexClockWidget as a PaintedWidget constructed with the identifier "dexclock".
 */
package com.telvito.aurora.widgets.widget

class DexClockWidget : PaintedWidget("dexclock")
