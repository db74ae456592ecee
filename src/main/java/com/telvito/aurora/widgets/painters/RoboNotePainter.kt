package com.telvito.aurora.widgets.painters

import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import com.telvito.aurora.widgets.render.Draw
import com.telvito.aurora.widgets.widget.PaintCtx
import com.telvito.aurora.widgets.widget.WidgetPainter
import kotlin.math.max
import kotlin.math.min

/**
 * A robot with a speech bubble holding the user's note.
 *
 * On a wide tile the robot stands on the left and the bubble fills the space to its right;
 * otherwise the bubble sits above the robot. If there is no room for a bubble, only the
 * robot is drawn.
 *
 * Long messages are fitted into the bubble with a smaller font and word wrap.
 */
object RoboNotePainter : WidgetPainter {
    override fun paint(x: PaintCtx) {
        val c = x.c
        // An empty or blank note shows the default encouragement instead.
        val msg = x.note.trim().ifEmpty { "You've got this!" }
        val pad = min(x.w, x.h) * 0.07f
        // Wide means at least 1.5 times as wide as tall.
        val wide = x.w >= x.h * 1.5f

        // On a tall tile: height the note needs when wrapped at 11.5, so the robot leaves room for it
        val noteH = if (wide) 0f else {
            // An unlimited height keeps the size fixed at 11.5; the 24 matches the 12-per-side
            // inner padding of the bubble text.
            val probe = wrap(msg, x.w - 2 * pad - 24f, Float.MAX_VALUE, 11.5f, 11.5f)
            // 16 is the 8 top and 8 bottom inner padding; three lines give 16 + 3 × 11.5 × 1.2 =
            // 57.4.
            16f + probe.first.size * probe.second * 1.2f
        }
        val s = if (wide) {
            // wide: limited by the tile height and 40% of the width
            min(x.h - 2 * pad, x.w * 0.40f) * 0.9f
        } else {
            // tall: limited by width and height, leaving room for the note above
            min(x.w * 0.52f, min(x.h * 0.56f, ((x.h - 2 * pad - noteH - 6f) / 1.06f).coerceAtLeast(x.h * 0.36f)))
        }
        val cx = (if (wide) s * 0.50f else s * 0.48f) + pad
        val cy = x.h - pad - s * 0.5f

        val sleep = Robot.night(x)
        val p = Robot.draw(
            c, cx, cy, s, x.theme.accent,
            face = if (sleep) Robot.Face.Sleepy else Robot.Face.Happy,
            arms = if (sleep) Robot.Arms.Down else Robot.Arms.Wave
        )

        // Bubble rectangle and where its tail starts
        val bub: RectF; val tailX: Float; val tailY: Float; val tailDown: Boolean
        if (wide) {
            bub = RectF(cx + s * 0.62f, pad, x.w - pad, x.h - pad - s * 0.12f)
            tailX = bub.left + 1f
            // Keeps the tail above the bottom rounded corner, or level with the head centre when
            // that is higher.
            tailY = min(bub.bottom - min(bub.height(), bub.width()) * 0.28f, p.head.centerY())
            tailDown = false
        } else {
            bub = RectF(pad, pad, x.w - pad, cy - s * 0.56f)
            val corner = min(bub.height(), bub.width()) * 0.28f
            // Clamped between the rounded corners so the tail leaves from a straight edge.
            tailX = min(max(p.head.centerX() + s * 0.10f, bub.left + corner), bub.right - corner)
            tailY = bub.bottom - 1f
            tailDown = true
        }

        // No room for a bubble: only the robot is drawn
        if (bub.height() < 30f || bub.width() < 50f) {
            return
        }

        val round = min(bub.height(), bub.width()) * 0.28f
        c.drawRoundRect(bub, round, round, Draw.fill(Draw.alpha(Color.WHITE, 46)))
        c.drawRoundRect(bub, round, round, Draw.stroke(Draw.alpha(Color.WHITE, 102), 1f))
        // the little triangle pointing at the head
        val tailPath = Path()
        if (tailDown) {
            tailPath.moveTo(tailX - 8f, bub.bottom - 1f)
            tailPath.lineTo(p.head.centerX() + s * 0.05f, p.head.top - s * 0.02f)
            tailPath.lineTo(tailX + 8f, bub.bottom - 1f)
        } else {
            tailPath.moveTo(bub.left + 1f, tailY - 8f)
            tailPath.lineTo(p.head.right + s * 0.06f, p.head.centerY() + 4f)
            tailPath.lineTo(bub.left + 1f, tailY + 6f)
        }
        tailPath.close()
        c.drawPath(tailPath, Draw.fill(Draw.alpha(Color.WHITE, 46)))

        // The text inside the bubble, fitted with a font size from 22 down to 10.5
        val inner = RectF(bub.left + 12f, bub.top + 8f, bub.right - 12f, bub.bottom - 8f)
        val txt = wrap(msg, inner.width(), inner.height(), 22f, 10.5f)
        val size = txt.second
        val lh = size * 1.2f
        // Centres the block of lines; 0.35 × size lowers each baseline toward the glyph middle.
        // Three lines at size 20 start 24 above centre plus 7.
        var y = inner.centerY() - (txt.first.size - 1) * lh / 2f + size * 0.35f
        txt.first.forEach { line ->
            Draw.text(c, line, inner.centerX(), y, size, x.theme.text, true, Paint.Align.CENTER, inner.width())
            y += lh
        }
    }

    /** Word-wraps `msg` into width `w` at the largest font size that fits height `h`: starting at `max`, shrinking by 0.5 down to `min`. */
    fun wrap(msg: String, w: Float, h: Float, max: Float, min: Float): kotlin.Pair<List<String>, Float> {
        var size = max
        while (true) {
            val lines = mutableListOf<String>(); var line = ""
            // A note that is empty after splitting produces no lines.
            for (wd in msg.split(Regex("\\s+"))) {
                val t = if (line.isEmpty()) wd else "$line $wd"
                // A word wider than w still takes a line of its own; words are never split.
                if (Draw.measure(t, size, true) <= w || line.isEmpty()) { line = t } else { lines += line; line = wd }
            }
            if (line.isNotEmpty()) lines += line
            // Widths are checked again because over-long single words can exceed w.
            val fits = lines.size * size * 1.2f <= h && lines.all { Draw.measure(it, size, true) <= w }
            // At the minimum size the lines are returned even if they still overflow.
            if (fits || size <= min) return lines to size
            size -= 0.5f
        }
    }
}
