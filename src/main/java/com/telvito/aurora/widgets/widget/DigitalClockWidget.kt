/*
 * Declares DigitalClockWidget as a PaintedWidget constructed with the identifier "digital".
 */
package com.telvito.aurora.widgets.widget

class DigitalClockWidget : PaintedWidget("digital")
