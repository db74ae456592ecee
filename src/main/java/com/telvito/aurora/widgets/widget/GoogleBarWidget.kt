/*
 * A PaintedWidget subclass constructed with the fixed key "googlebar".
 */
package com.telvito.aurora.widgets.widget

class GoogleBarWidget : PaintedWidget("googlebar")
