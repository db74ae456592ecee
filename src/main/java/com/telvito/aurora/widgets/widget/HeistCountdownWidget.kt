/*
 * Declares a PaintedWidget whose only setting is the "heist" key.
 */
package com.telvito.aurora.widgets.widget

class HeistCountdownWidget : PaintedWidget("heist")
