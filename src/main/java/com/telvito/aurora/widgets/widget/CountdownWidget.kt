/*
 * Painted Glance widget built by passing the "countdown" key to PaintedWidget.
 */
package com.telvito.aurora.widgets.widget

class CountdownWidget : PaintedWidget("countdown")
