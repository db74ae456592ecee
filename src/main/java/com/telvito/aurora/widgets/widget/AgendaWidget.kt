/*
 * Declares a PaintedWidget keyed by the id "agenda", with nothing added.
 */
package com.telvito.aurora.widgets.widget

class AgendaWidget : PaintedWidget("agenda")
