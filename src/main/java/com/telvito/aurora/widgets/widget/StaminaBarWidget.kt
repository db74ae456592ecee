/*
 * Painted widget identified by the "stamina" key passed to PaintedWidget.
 */
package com.telvito.aurora.widgets.widget

class StaminaBarWidget : PaintedWidget("stamina")
