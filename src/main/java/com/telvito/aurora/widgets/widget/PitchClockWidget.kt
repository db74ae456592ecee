/*
 * A PaintedWidget built with the id "pitchclock" and no extra members.
 */
package com.telvito.aurora.widgets.widget

class PitchClockWidget : PaintedWidget("pitchclock")
