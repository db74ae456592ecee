/*
 * A PaintedWidget keyed "volbat", with no members of its own.
 */
package com.telvito.aurora.widgets.widget

class VolumeBatteryWidget : PaintedWidget("volbat")
