/*
 * Defines CashHudWidget as a PaintedWidget constructed with "cashhud" and nothing else.
 */
package com.telvito.aurora.widgets.widget

class CashHudWidget : PaintedWidget("cashhud")
