/*
 * Declares a PaintedWidget keyed by the id "appplus", with nothing added.
 */
package com.telvito.aurora.widgets.widget

class AppPlusWidget : PaintedWidget("appplus")
