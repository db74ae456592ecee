/*
 * Declares the year progress widget, passing "year" to PaintedWidget.
 */
package com.telvito.aurora.widgets.widget

class YearProgressWidget : PaintedWidget("year")
