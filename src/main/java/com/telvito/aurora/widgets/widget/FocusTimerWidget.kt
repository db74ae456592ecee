/*
 * A PaintedWidget subclass constructed with the fixed key "focus".
 */
package com.telvito.aurora.widgets.widget

class FocusTimerWidget : PaintedWidget("focus")
