/*
 * Names four power states in order: unplugged, plugged, charging and full; the declaration order
 * sets each constant's ordinal.
 */
package com.telvito.aurora.widgets.painters

enum class Power { Unplugged, Plugged, Charging, Full }
