/*
 * A PaintedWidget built with the id "toggles" and no extra members.
 */
package com.telvito.aurora.widgets.widget

class QuickTogglesWidget : PaintedWidget("toggles")
