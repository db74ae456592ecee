/*
 * NoteWidget is a PaintedWidget given "note", adding nothing else.
 */
package com.telvito.aurora.widgets.widget

class NoteWidget : PaintedWidget("note")
