/*
 * A PaintedWidget that differs from its siblings only by the key "robobattery".
 */
package com.telvito.aurora.widgets.widget

class RoboBatteryWidget : PaintedWidget("robobattery")
