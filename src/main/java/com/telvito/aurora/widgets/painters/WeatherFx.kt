/*
 * Draws looping weather backdrops with Canvas primitives: a sun glow with turning rays, two layers
 * of drifting clouds, and falling rain streaks. specsFor turns a weather code and day flag into an
 * ordered list of Specs. draw sends one Spec to its drawer for a given phase, and drawStill paints
 * the whole list at phase 0. All drawers share the two Paint objects below and set them up before
 * each use.
 */
package com.telvito.aurora.widgets.painters

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RadialGradient
import android.graphics.Shader

import com.telvito.aurora.widgets.render.Draw

import kotlin.math.cos
import kotlin.math.max
import kotlin.math.sin

/**
 * Weather animations — Canvas vector objects (a sun, clouds, rain), looping.
 *
 * Two entry points share these same drawers:
 *   • `draw` — one frame of a single [Spec].
 *   • `drawStill` — every spec a weather code maps to, painted at phase 0.
 */
object WeatherFx {

    enum class Kind(val frames: Int, val intervalMs: Int, val pxPerDp: Float) {
        Sun(40, 175, 0.6f),
        Clouds(48, 200, 0.6f),
        Rain(20, 100, 0.9f),
    }

    /**
     * strength scales the alpha used by the sun and cloud drawers; 1 gives the full value.
     */
    class Spec(val kind: Kind, val strength: Float = 1f)

    /**
     * Shared by every drawer, which sets stroke width, colour or shader just before drawing, so
     * two frames must not be drawn on it at the same time.
     */
    private val line = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        strokeCap = Paint.Cap.ROUND; style = Paint.Style.STROKE
    }
    private val soft = Paint(Paint.ANTI_ALIAS_FLAG)

    /** Draw one frame of [spec]; [phase] is progress in [0,1). */
    fun draw(c: Canvas, w: Float, h: Float, spec: Spec, phase: Float) {
        when (spec.kind) {
            Kind.Sun -> sun(c, w, h, phase, spec.strength)
            Kind.Clouds -> clouds(c, w, h, phase, spec.strength)
            Kind.Rain -> rain(c, w, h, phase)
        }
    }

    /** The still form: the same specs and geometry, drawn once at phase 0. */
    fun drawStill(c: Canvas, w: Float, h: Float, code: Int, day: Boolean) {
        // Specs paint in list order, so later ones cover earlier ones: clouds over sun, rain over
        // clouds.
        for (spec in specsFor(code, day)) draw(c, w, h, spec, 0f)
    }

    /**
     * Example: a Partly code at night gives just one Clouds spec at 0.7, while by day the sun at
     * 0.7 sits under clouds at 0.8.
     */
    fun specsFor(code: Int, day: Boolean): List<Spec> = when (WeatherIcons.kind(code)) {
        WeatherIcons.Kind.Clear -> if (day) listOf(Spec(Kind.Sun)) else emptyList()
        WeatherIcons.Kind.Partly -> if (day) listOf(Spec(Kind.Sun, 0.7f), Spec(Kind.Clouds, 0.8f))
        else listOf(Spec(Kind.Clouds, 0.7f))
        WeatherIcons.Kind.Cloud, WeatherIcons.Kind.Fog,
        WeatherIcons.Kind.Snow -> listOf(Spec(Kind.Clouds))
        WeatherIcons.Kind.Rain, WeatherIcons.Kind.Storm ->
            listOf(Spec(Kind.Clouds, 0.9f), Spec(Kind.Rain))
    }

    // ── Sun ─────────────────────────────────────────────────────────────────

    private fun sun(c: Canvas, w: Float, h: Float, p: Float, s: Float) {
        val cx = w * 0.20f; val cy = h * 0.08f
        // Ranges over [-1,1] across one loop and is 0 at phase 0 and at phase 0.5.
        val wobble = kotlin.math.sin(2 * Math.PI * p).toFloat()

        soft.shader = RadialGradient(
            cx + wobble * w * 0.03f, cy, w * 0.8f,
            Draw.alpha(0xFFFFD27A.toInt(), ((72 + 24 * wobble) * s).toInt().coerceIn(0, 255)),
            0x00FFD27A, Shader.TileMode.CLAMP,
        )
        c.drawRect(0f, 0f, w, h, soft)
        // Cleared so the shared Paint does not carry this gradient into a later draw.
        soft.shader = null

        // One full loop turns the rays by 1/7 of a circle, exactly one ray spacing, so the frame
        // at phase 1 matches phase 0.
        c.save(); c.translate(cx, cy); c.rotate(360f * p / 7f)
        line.strokeWidth = w * 0.020f
        line.color = Draw.alpha(0xFFFFE3A1.toInt(), (28 * s).toInt())
        // Each ray runs from 0.14w to 0.95w out from a centre near the top-left corner, so most
        // rays run off the canvas.
        for (i in 0 until 7) {
            val a = i * 2 * Math.PI / 7
            c.drawLine(
                (cos(a) * w * 0.14f).toFloat(), (sin(a) * w * 0.14f).toFloat(),
                (cos(a) * w * 0.95f).toFloat(), (sin(a) * w * 0.95f).toFloat(), line,
            )
        }
        c.restore()
    }

    // ── Clouds — drift and layer, the "busy sky" motion ─────────────────────

    private fun clouds(c: Canvas, w: Float, h: Float, p: Float, s: Float) {
        // Two layers at different depths is what stops it reading as a
        // slideshow.
        repeat(2) { layer ->
            repeat(2) { i ->
                // Phase-offset per blob so they never move in lockstep.
                val t = 2 * p * Math.PI
                // The sine of the loop angle plus per-blob and per-layer offsets returns every
                // blob to its start at phase 1.
                val drift = sin(2.1 * i + t + layer * 1.3).toFloat() * w
                // The back layer drifts less (0.045w against 0.07w), is drawn smaller (0.145w
                // against 0.17w radius) and fainter (60 against 82 alpha, times strength).
                val x = w * (i * 0.5f + 0.22f + 0.12f * layer) + drift * (0.07f - layer * 0.025f)
                val y = h * (layer * 0.3f + 0.28f) + sin(t * 1 + i).toFloat() * h * 0.010f
                cloud(c, x, y, w * (0.17f - layer * 0.025f), ((82 - layer * 22) * s).toInt())
            }
        }
    }

    private fun cloud(c: Canvas, cx: Float, cy: Float, r: Float, alpha: Int) {
        // A shadow under the body gives it weight.
        soft.shader = RadialGradient(cx, cy + r * 0.45f, r * 1.5f,
            Draw.alpha(0xFF3A4766.toInt(), (alpha * 0.45f).toInt()), 0x003A4766, Shader.TileMode.CLAMP)
        // The shadow oval is wider than the lumps (±1.7r) and sits lower, so it shows below the
        // body.
        c.drawOval(cx - r * 1.7f, cy - r * 0.2f, cx + r * 1.7f, cy + r * 1.1f, soft)

        // Lumps.
        for ((lx, ly, lr) in listOf(Triple(-0.8f, 0.15f, 0.8f), Triple(0f, -0.2f, 1.0f), Triple(0.85f, 0.1f, 0.85f))) {
            // Each lump fades from the given alpha at its centre to transparent at its edge, so
            // the three overlapping circles blend into one soft shape.
            soft.shader = RadialGradient(
                cx + lx * r, cy + ly * r, lr * r,
                Draw.alpha(0xFFFFFFFF.toInt(), alpha), Draw.alpha(0xFFFFFFFF.toInt(), 0),
                Shader.TileMode.CLAMP,
            )
            c.drawCircle(cx + lx * r, cy + ly * r, lr * r, soft)
        }
        soft.shader = null
    }

    // ── Rain ────────────────────────────────────────────────────────────────

    private fun rain(c: Canvas, w: Float, h: Float, p: Float) {
        // Width tracks canvas width but never drops below 1.2 px on narrow canvases.
        line.strokeWidth = max(1.2f, w * 0.0060f)
        line.color = Draw.alpha(0xFFCFE9FF.toInt(), 168)
        val span = h * 0.95f
        repeat(14) { i ->
            val t = (rnd(i, 2) + p) % 1f
            val x = rnd(i, 3) * w
            val len = (0.09f + rnd(i, 4) * 0.04f) * h
            // t moves each drop from fully above the top (y = -len) down to y = span, then wraps;
            // the per-drop offset keeps the 14 drops spread out.
            val y = -len + t * (span + len)
            // The far end is shifted left by 1% of the width, so the streaks slant.
            c.drawLine(x, y, x - w * 0.010f, y + len, line)
        }
    }

    // Integer hash of (seed, salt) mapped to [0,1).
    private fun rnd(seed: Int, salt: Int): Float {
        var x = seed * 374761393 + salt * 668265263
        x = (x xor (x ushr 13)) * 1274126177
        // Keeps 16 mixed bits over 65536, so the result lies in [0, 65535/65536]; the same (seed,
        // salt) always gives the same value, so each drop keeps its x and length across frames.
        return ((x xor (x ushr 16)) and 0xFFFF) / 65536f
    }
}
