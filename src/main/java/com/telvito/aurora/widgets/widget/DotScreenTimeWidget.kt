/*
 * Declares DotScreenTimeWidget as a PaintedWidget constructed with the identifier "dotscreen".
 */
package com.telvito.aurora.widgets.widget

class DotScreenTimeWidget : PaintedWidget("dotscreen")
