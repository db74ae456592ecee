/*
 * Declares a PaintedWidget whose only setting is the "hello" key.
 */
package com.telvito.aurora.widgets.widget

class HelloWidget : PaintedWidget("hello")
