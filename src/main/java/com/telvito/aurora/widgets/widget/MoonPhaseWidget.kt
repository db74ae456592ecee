/*
 * MoonPhaseWidget is a PaintedWidget given "moon", adding nothing else.
 */
package com.telvito.aurora.widgets.widget

class MoonPhaseWidget : PaintedWidget("moon")
