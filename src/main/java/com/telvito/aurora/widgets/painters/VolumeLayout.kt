package com.telvito.aurora.widgets.painters

/** Which volume layout fits a cell, picked from its measured size and
 *  aspect ratio.
 */
object VolumeLayout {

    enum class Mode { None, BarRight, BarBottom, BarVertical }

    /**
     * Cells under 100 on both sides take None even when they are wide or tall, because this check
     * comes first.
     */
    fun mode(w: Float, h: Float): Mode = when {
        w < 100f && h < 100f -> Mode.None
        w / h >= 1.7f -> Mode.BarRight
        h / w >= 1.5f -> Mode.BarBottom
        else -> Mode.BarVertical
    }
}
