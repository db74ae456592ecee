/*
 * A PaintedWidget built with the id "pet" and no extra members.
 */
package com.telvito.aurora.widgets.widget

class PetWidget : PaintedWidget("pet")
