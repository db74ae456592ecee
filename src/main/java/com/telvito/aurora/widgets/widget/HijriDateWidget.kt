/*
 * Declares a PaintedWidget whose only setting is the "hijri" key.
 */
package com.telvito.aurora.widgets.widget

class HijriDateWidget : PaintedWidget("hijri")
