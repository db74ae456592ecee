/*
 * A PaintedWidget built with the id "petsteps" and no extra members.
 */
package com.telvito.aurora.widgets.widget

class PetStepsWidget : PaintedWidget("petsteps")
