package com.telvito.aurora.widgets.widget

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager

/**
 * Places a painted widget's artwork inside the frame the launcher gives it.
 *
 * On launchers that free-resize widgets (Niagara), the artwork keeps its
 * design aspect when the frame is clearly wider than that aspect, and the
 * leftover space is distributed according to the chosen [Anchor]. Elsewhere
 * the artwork takes the full frame width.
 */
object LauncherFit {

    /**
     * How much wider than the aspect-fit width the frame must be before the
     * artwork is narrowed to that aspect-fit width.
     */
    private const val SLACK = 1.15f

    /** Niagara launcher's package. */
    private const val NIAGARA = "bitpit.launcher"

    /** Bounds of the user's scale setting, in percent. */
    const val MIN_SCALE = 50
    /**
     * The scale is a percentage. Any value outside MIN_SCALE..MAX_SCALE is clamped in place(), so
     * the artwork never grows past the frame.
     */
    const val MAX_SCALE = 100

    /**
     * Where the free space goes when the artwork is smaller than the frame:
     * [fx] and [fy] are the share of the free width and height placed before
     * the artwork.
     */
    enum class Anchor(val id: String, val label: String, val fx: Float, val fy: Float) {
        TopLeft("tl", "Top left", 0f, 0f),
        Top("t", "Top", 0.5f, 0f),
        TopRight("tr", "Top right", 1f, 0f),
        Left("l", "Left", 0f, 0.5f),
        Center("c", "Center", 0.5f, 0.5f),
        Right("r", "Right", 1f, 0.5f),
        BottomLeft("bl", "Bottom left", 0f, 1f),
        Bottom("b", "Bottom", 0.5f, 1f),
        BottomRight("br", "Bottom right", 1f, 1f);

        companion object {
            /**
             * Returns null for a null or unmatched id. Callers supply their own fallback anchor.
             */
            fun byId(id: String?) = entries.firstOrNull { it.id == id }
        }
    }

    /** A rect in the frame's own dp. */
    data class Placement(val x: Float, val y: Float, val w: Float, val h: Float)

    /** Top-left on launchers that stretch widgets, centre everywhere else. */
    fun defaultAnchor(context: Context): Anchor =
        if (stretchesWidgets(context)) Anchor.TopLeft else Anchor.Center

    /**
     * The placement as a pure function of numbers - the frame, the design
     * rect, and the user's anchor and scale - so it is testable without a
     * Context.
     *
     * With [keepShape], the width follows the design aspect at the frame's
     * height when the frame is more than [SLACK] times wider than that;
     * otherwise the full frame width is used. [scale] (percent, clamped to
     * [MIN_SCALE]..[MAX_SCALE]) shrinks both width and frame height, and the
     * anchor positions the result within the frame.
     */
    fun place(
        boxW: Float, boxH: Float,
        designW: Float, designH: Float,
        keepShape: Boolean,
        anchor: Anchor,
        scale: Int,
    ): Placement {
        val useW = if (keepShape) {
            // With design 200x100 and a box of 500x100, fitW is 200. Since 500 > 230 (1.15 × 200),
            // the width narrows to 200.
            val designAspect = designW / designH
            val fitW = designAspect * boxH
            // With a box of 220x100 and the same design, 220 is not > 230, so the full 220 is
            // kept. Small excess width is never trimmed.
            if (boxW > SLACK * fitW) fitW else boxW
        } else {
            boxW
        }
        // A scale of 30 clamps to 50, so k = 0.5.
        val k = scale.coerceIn(MIN_SCALE, MAX_SCALE) / 100f
        val w = useW * k
        // Height scales the frame height, not a design-derived height. Only the width follows the
        // aspect.
        val h = k * boxH
        // Box 500x100, w 200, h 100, Center: x = 300 × 0.5 = 150 and y = 0.
        return Placement(
            x = (boxW - w) * anchor.fx,
            y = (boxH - h) * anchor.fy,
            w = w,
            h = h,
        )
    }

    /**
     * Convenience for the draw sites. [anchorId] is the stored anchor id and
     * [scale] the stored percentage (null = unset); an unknown or missing
     * anchor falls back to top-left on Niagara and centre everywhere else.
     */
    fun place(
        context: Context,
        def: WidgetDef,
        boxW: Float,
        boxH: Float,
        anchorId: String?,
        scale: Int?,
    ): Placement {
        // One lookup decides both the aspect fit and the fallback anchor, so the two always agree.
        val niagara = stretchesWidgets(context)
        return place(
            boxW, boxH, def.previewW, def.previewH,
            keepShape = niagara,
            anchor = Anchor.byId(anchorId) ?: if (niagara) Anchor.TopLeft else Anchor.Center,
            scale = scale ?: 100,
        )
    }

    /** Whether the default home app is Niagara; false if it cannot be resolved. */
    fun stretchesWidgets(context: Context): Boolean = runCatching {
        // ACTION_MAIN with CATEGORY_HOME is the intent that starts the home screen.
        val home = Intent(Intent.ACTION_MAIN)
            .addCategory(Intent.CATEGORY_HOME)
        val resolved = context.packageManager
            .resolveActivity(home, PackageManager.MATCH_DEFAULT_ONLY)
        // A null resolution or any other package yields false. Any exception is also caught by
        // runCatching and gives false.
        resolved?.activityInfo?.packageName == NIAGARA
    }.getOrDefault(false)
}
