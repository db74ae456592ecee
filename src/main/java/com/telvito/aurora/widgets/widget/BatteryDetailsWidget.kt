/*
 * Declares a PaintedWidget keyed by the id "batstats", with nothing added.
 */
package com.telvito.aurora.widgets.widget

class BatteryDetailsWidget : PaintedWidget("batstats")
