/*
 * Declares the word clock widget, passing "wordclock" to PaintedWidget.
 */
package com.telvito.aurora.widgets.widget

class WordClockWidget : PaintedWidget("wordclock")
