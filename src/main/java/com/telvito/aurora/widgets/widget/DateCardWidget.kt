/*
 * Declares DateCardWidget as a PaintedWidget constructed with the identifier "calendar".
 */
package com.telvito.aurora.widgets.widget

class DateCardWidget : PaintedWidget("calendar")
