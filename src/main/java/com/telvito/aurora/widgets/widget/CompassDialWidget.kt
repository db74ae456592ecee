/*
 * Painted Glance widget built by passing the "compass" key to PaintedWidget.
 */
package com.telvito.aurora.widgets.widget

class CompassDialWidget : PaintedWidget("compass")
