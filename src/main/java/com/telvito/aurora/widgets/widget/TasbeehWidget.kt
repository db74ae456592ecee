package com.telvito.aurora.widgets.widget

/** The Tasbeeh counter widget. */
internal class TasbeehWidget : PaintedWidget("tasbeeh")
