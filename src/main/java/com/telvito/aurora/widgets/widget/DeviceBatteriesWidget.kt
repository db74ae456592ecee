/*
 * Declares DeviceBatteriesWidget as a PaintedWidget constructed with the identifier "devbat".
 */
package com.telvito.aurora.widgets.widget

class DeviceBatteriesWidget : PaintedWidget("devbat")
