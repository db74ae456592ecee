/*
 * Declares CurrencyWidget as a PaintedWidget constructed with the identifier "currency".
 */
package com.telvito.aurora.widgets.widget

class CurrencyWidget : PaintedWidget("currency")
