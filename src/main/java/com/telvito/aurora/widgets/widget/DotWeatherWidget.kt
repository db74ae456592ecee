/*
 * Declares DotWeatherWidget as a PaintedWidget constructed with the identifier "dotweather".
 */
package com.telvito.aurora.widgets.widget

class DotWeatherWidget : PaintedWidget("dotweather")
