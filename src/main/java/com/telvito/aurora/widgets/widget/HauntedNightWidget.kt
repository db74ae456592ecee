/*
 * Declares a PaintedWidget whose only setting is the "haunted" key.
 */
package com.telvito.aurora.widgets.widget

class HauntedNightWidget : PaintedWidget("haunted")
