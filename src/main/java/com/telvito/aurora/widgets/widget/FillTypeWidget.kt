/*
 * A PaintedWidget subclass constructed with the fixed key "filltype".
 */
package com.telvito.aurora.widgets.widget

class FillTypeWidget : PaintedWidget("filltype")
