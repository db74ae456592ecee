/*
 * A PaintedWidget keyed "verse", with no members of its own.
 */
package com.telvito.aurora.widgets.widget

class VerseWidget : PaintedWidget("verse")
