/*
 * Declares a PaintedWidget keyed by the id "activitydots", with nothing added.
 */
package com.telvito.aurora.widgets.widget

class ActivityDotsWidget : PaintedWidget("activitydots")
