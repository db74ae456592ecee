/*
 * Declares a PaintedWidget keyed by the id "assistant", with nothing added.
 */
package com.telvito.aurora.widgets.widget

class AssistantWidget : PaintedWidget("assistant")
