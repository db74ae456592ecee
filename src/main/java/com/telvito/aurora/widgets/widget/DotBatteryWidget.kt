/*
 * Declares DotBatteryWidget as a PaintedWidget constructed with the identifier "dotbattery".
 */
package com.telvito.aurora.widgets.widget

class DotBatteryWidget : PaintedWidget("dotbattery")
