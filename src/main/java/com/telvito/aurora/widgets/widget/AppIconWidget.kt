/*
 * Declares a PaintedWidget keyed by the id "appicon", with nothing added.
 */
package com.telvito.aurora.widgets.widget

class AppIconWidget : PaintedWidget("appicon")
