package com.telvito.aurora.widgets.widget

/** Supplies a vector layer for the given paint context. */
internal interface VectorFx {
    /**
     * A null result means no vector layer is drawn for this context.
     */
    fun fx(c: PaintCtx): VectorLayer?
}
