package com.telvito.aurora.widgets.widget

/**
 * A painter with tap targets. [Spots.of] asks it for them with a throwaway canvas.
 */
interface Tappable {
    /**
     * The tap targets, laid out in the same content coordinates that [WidgetPainter.paint]
     * draws in.
     */
    fun spots(x: PaintCtx): List<Spot>
}
