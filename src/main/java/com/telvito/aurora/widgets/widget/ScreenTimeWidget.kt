/*
 * Painted widget identified by the "screentime" key passed to PaintedWidget.
 */
package com.telvito.aurora.widgets.widget

class ScreenTimeWidget : PaintedWidget("screentime")
