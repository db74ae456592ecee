/*
 * A PaintedWidget keyed "water", with no members of its own.
 */
package com.telvito.aurora.widgets.widget

class WaterGlassWidget : PaintedWidget("water")
