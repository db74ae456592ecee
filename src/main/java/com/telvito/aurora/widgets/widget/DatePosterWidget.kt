/*
 * Declares DatePosterWidget as a PaintedWidget constructed with the identifier "poster".
 */
package com.telvito.aurora.widgets.widget

class DatePosterWidget : PaintedWidget("poster")
