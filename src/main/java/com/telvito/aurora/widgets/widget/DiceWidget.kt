/*
 * Declares DiceWidget as a PaintedWidget constructed with the identifier "dice".
 */
package com.telvito.aurora.widgets.widget

class DiceWidget : PaintedWidget("dice")
