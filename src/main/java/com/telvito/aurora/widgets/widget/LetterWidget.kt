/*
 * LetterWidget is a PaintedWidget given "letter", adding nothing else.
 */
package com.telvito.aurora.widgets.widget

class LetterWidget : PaintedWidget("letter")
