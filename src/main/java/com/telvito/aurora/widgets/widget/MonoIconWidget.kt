/*
 * MonoIconWidget is a PaintedWidget given "monoicon", adding nothing else.
 */
package com.telvito.aurora.widgets.widget

class MonoIconWidget : PaintedWidget("monoicon")
