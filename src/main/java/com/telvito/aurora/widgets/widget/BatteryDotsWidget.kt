/*
 * Declares a PaintedWidget keyed by the id "batdots", with nothing added.
 */
package com.telvito.aurora.widgets.widget

class BatteryDotsWidget : PaintedWidget("batdots")
