/*
 * Declares a PaintedWidget keyed "habit", the key HabitCallback refreshes with.
 */
package com.telvito.aurora.widgets.widget

class HabitWidget : PaintedWidget("habit")
