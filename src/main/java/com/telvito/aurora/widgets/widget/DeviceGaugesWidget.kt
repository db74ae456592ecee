/*
 * Declares DeviceGaugesWidget as a PaintedWidget constructed with the identifier "device".
 */
package com.telvito.aurora.widgets.widget

class DeviceGaugesWidget : PaintedWidget("device")
