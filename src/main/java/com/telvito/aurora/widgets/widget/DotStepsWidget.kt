/*
 * Declares DotStepsWidget as a PaintedWidget constructed with the identifier "dotsteps".
 */
package com.telvito.aurora.widgets.widget

class DotStepsWidget : PaintedWidget("dotsteps")
