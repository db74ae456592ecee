package com.telvito.aurora.widgets.widget

/** Named widget sizes as (cells, width dp, height dp). */
object WidgetSizes {
    /**
     * Widths and heights are in dp, so "2x4" is 148 wide and 300 tall.
     */
    val all: List<Triple<String, Float, Float>> = listOf(
        Triple("1x1", 72f, 72f),
        Triple("2x2", 148f, 148f),
        Triple("2x4", 148f, 300f),
        Triple("4x1", 300f, 72f),
        Triple("4x2", 300f, 148f),
        Triple("4x4", 300f, 300f),
    )
}
