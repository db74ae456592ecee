/*
 * Declares a PaintedWidget whose only setting is the "icondock" key.
 */
package com.telvito.aurora.widgets.widget

class IconDockWidget : PaintedWidget("icondock")
