/*
 * Declares DashboardWidget as a PaintedWidget constructed with the identifier "dashboard".
 */
package com.telvito.aurora.widgets.widget

class DashboardWidget : PaintedWidget("dashboard")
