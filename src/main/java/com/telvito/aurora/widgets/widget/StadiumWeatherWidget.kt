/*
 * Painted widget identified by the "stadium" key passed to PaintedWidget.
 */
package com.telvito.aurora.widgets.widget

class StadiumWeatherWidget : PaintedWidget("stadium")
