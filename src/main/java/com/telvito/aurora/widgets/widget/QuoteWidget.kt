/*
 * A PaintedWidget built with the id "quote" and no extra members.
 */
package com.telvito.aurora.widgets.widget

class QuoteWidget : PaintedWidget("quote")
