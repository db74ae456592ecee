/*
 * Declares a PaintedWidget whose only setting is the "hub" key.
 */
package com.telvito.aurora.widgets.widget

class HubWidget : PaintedWidget("hub")
