/*
 * Immutable per-widget extras with defaults: empty strings, zero numbers, torch off, and photoPos
 * set to "center".
 */
package com.telvito.aurora.widgets.widget

data class ExtraState(
    val extra: String = "",
    val done: Long = 0L,
    val count: Int = 0,
    val countDay: String = "",
    val torch: Boolean = false,
    val photo: String = "",
    val photoPos: String = "center",
    val tab: Int = 0,
    val focusStart: Long = 0L,
    val dice: Int = 0,
    val habit: String = "",
)
