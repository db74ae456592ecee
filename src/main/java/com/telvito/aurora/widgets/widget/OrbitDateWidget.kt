/*
 * OrbitDateWidget is a PaintedWidget given "orbit", adding nothing else.
 */
package com.telvito.aurora.widgets.widget

class OrbitDateWidget : PaintedWidget("orbit")
