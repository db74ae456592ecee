package com.telvito.aurora.widgets.widget

/**
 * A widget's content layer. Paint only the content — the shaped backing is drawn around it
 * by [WidgetRenderer]. A widget is added by implementing this and registering a [WidgetDef].
 */
interface WidgetPainter {
    /**
     * The canvas is already scaled to dp, with its origin at the top-left content inset.
     */
    fun paint(x: PaintCtx)
}
