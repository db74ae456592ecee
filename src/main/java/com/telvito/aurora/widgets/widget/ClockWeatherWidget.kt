/*
 * Painted Glance widget built by passing the "clockweather" key to PaintedWidget.
 */
package com.telvito.aurora.widgets.widget

class ClockWeatherWidget : PaintedWidget("clockweather")
