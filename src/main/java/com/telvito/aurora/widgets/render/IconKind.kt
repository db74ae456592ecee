/*
 * Declares twenty-four icon identifiers as enum constants; their ordinals follow declaration
 * order, so reordering entries changes them.
 */
package com.telvito.aurora.widgets.render

/** Semantic icon identifiers. */
internal enum class IconKind {
    Phone, Message, Browser, Video, Camera, Settings, People,
    Torch, Wifi, Bluetooth, Plane, Location, Sound,
    Gallery, Mail, Maps, Music, Calendar, Clock, Calculator,
    Files, Store, Notes, Chat,
}
