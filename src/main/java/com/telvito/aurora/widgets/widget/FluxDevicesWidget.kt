/*
 * A PaintedWidget subclass constructed with the fixed key "fluxdevices".
 */
package com.telvito.aurora.widgets.widget

class FluxDevicesWidget : PaintedWidget("fluxdevices")
