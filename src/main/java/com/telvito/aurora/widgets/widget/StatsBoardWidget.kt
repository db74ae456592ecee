/*
 * Painted widget identified by the "stats" key passed to PaintedWidget.
 */
package com.telvito.aurora.widgets.widget

class StatsBoardWidget : PaintedWidget("stats")
