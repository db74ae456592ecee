/*
 * A PaintedWidget built with the id "pitchsteps" and no extra members.
 */
package com.telvito.aurora.widgets.widget

class PitchStepsWidget : PaintedWidget("pitchsteps")
