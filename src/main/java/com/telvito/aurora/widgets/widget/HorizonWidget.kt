/*
 * Declares a PaintedWidget whose only setting is the "horizon" key.
 */
package com.telvito.aurora.widgets.widget

class HorizonWidget : PaintedWidget("horizon")
