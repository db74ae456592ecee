package com.telvito.aurora.widgets.widget

/**
 * The key "stepweek" is passed unchanged to PaintedWidget.
 */
class StepWeekWidget : PaintedWidget("stepweek")
