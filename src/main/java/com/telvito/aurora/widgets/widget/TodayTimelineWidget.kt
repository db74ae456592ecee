/*
 * Today timeline widget, declared by passing "timeline" to PaintedWidget.
 */
package com.telvito.aurora.widgets.widget

internal class TodayTimelineWidget : PaintedWidget("timeline")
