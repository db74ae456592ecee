/*
 * Declares a PaintedWidget keyed by the id "batorb", with nothing added.
 */
package com.telvito.aurora.widgets.widget

class BatteryOrbWidget : PaintedWidget("batorb")
