/*
 * Painted widget identified by the "spookydays" key passed to PaintedWidget.
 */
package com.telvito.aurora.widgets.widget

class SpiderCountdownWidget : PaintedWidget("spookydays")
