/*
 * Declares a PaintedWidget whose only setting is the "headphones" key.
 */
package com.telvito.aurora.widgets.widget

class HeadphonesWidget : PaintedWidget("headphones")
