/*
 * A PaintedWidget keyed "unlocks", with no members of its own.
 */
package com.telvito.aurora.widgets.widget

class UnlocksWidget : PaintedWidget("unlocks")
