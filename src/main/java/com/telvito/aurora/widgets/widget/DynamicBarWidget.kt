/*
 * Declares DynamicBarWidget as a PaintedWidget constructed with the identifier "dynamicbar".
 */
package com.telvito.aurora.widgets.widget

class DynamicBarWidget : PaintedWidget("dynamicbar")
