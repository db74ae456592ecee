/*
 * A painted widget built with the definition id "jack".
 */
package com.telvito.aurora.widgets.widget

class JackClockWidget : PaintedWidget("jack")
