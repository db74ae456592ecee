/*
 * A PaintedWidget built with the id "radar" and no extra members.
 */
package com.telvito.aurora.widgets.widget

class RadarClockWidget : PaintedWidget("radar")
