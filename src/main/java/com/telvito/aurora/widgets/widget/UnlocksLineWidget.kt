/*
 * A PaintedWidget keyed "unlockline", with no members of its own.
 */
package com.telvito.aurora.widgets.widget

class UnlocksLineWidget : PaintedWidget("unlockline")
