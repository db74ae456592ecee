/*
 * A PaintedWidget subclass constructed with the fixed key "greeting".
 */
package com.telvito.aurora.widgets.widget

class GreetingWidget : PaintedWidget("greeting")
