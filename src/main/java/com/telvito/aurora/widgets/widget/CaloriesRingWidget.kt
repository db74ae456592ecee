/*
 * Defines CaloriesRingWidget as a PaintedWidget constructed with "calring" and nothing else.
 */
package com.telvito.aurora.widgets.widget

class CaloriesRingWidget : PaintedWidget("calring")
