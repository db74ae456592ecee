/*
 * Defines BooBatteryWidget as a PaintedWidget constructed with "boo" and nothing else.
 */
package com.telvito.aurora.widgets.widget

class BooBatteryWidget : PaintedWidget("boo")
