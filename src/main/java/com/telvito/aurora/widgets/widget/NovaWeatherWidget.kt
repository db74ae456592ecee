/*
 * NovaWeatherWidget is a PaintedWidget given "novaweather", adding nothing else.
 */
package com.telvito.aurora.widgets.widget

class NovaWeatherWidget : PaintedWidget("novaweather")
