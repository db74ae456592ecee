package com.telvito.aurora.widgets.widget

/**
 * Which layer set a capture is painting: everything at once, or one half of
 * a painter split into a base and a layer.
 */
enum class Part { Full, Base, Layer }
