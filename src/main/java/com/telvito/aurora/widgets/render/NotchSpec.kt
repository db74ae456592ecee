/*
 * Holds seven immutable float measurements passed around together as one value.
 */
package com.telvito.aurora.widgets.render

class NotchSpec(
    val cy: Float,
    val halfHeight: Float,
    val depth: Float,
    val button: Float,
    val edge: Float,
    val knobX: Float,
    val cornerRight: Float,
)
