/*
 * Painted Glance widget built by passing the "control" key to PaintedWidget.
 */
package com.telvito.aurora.widgets.widget

class ControlCenterWidget : PaintedWidget("control")
