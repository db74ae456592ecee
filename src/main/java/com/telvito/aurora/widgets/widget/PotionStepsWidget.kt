/*
 * A PaintedWidget built with the id "potion" and no extra members.
 */
package com.telvito.aurora.widgets.widget

class PotionStepsWidget : PaintedWidget("potion")
