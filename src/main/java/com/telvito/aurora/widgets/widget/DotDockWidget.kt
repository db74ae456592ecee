/*
 * Declares DotDockWidget as a PaintedWidget constructed with the identifier "dotdock".
 */
package com.telvito.aurora.widgets.widget

class DotDockWidget : PaintedWidget("dotdock")
