/*
 * Today card widget, declared by passing "today" to PaintedWidget.
 */
package com.telvito.aurora.widgets.widget

internal class TodayCardWidget : PaintedWidget("today")
