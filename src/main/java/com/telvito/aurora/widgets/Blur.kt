/*
 * Blurs a bitmap on the CPU: apply shrinks it, runs pass three times in each direction over its
 * ARGB pixels, and scales the result back up. Each pass writes its output transposed, so a second
 * call with width and height swapped blurs the columns.
 */
package com.telvito.aurora.widgets

import android.graphics.Bitmap
import kotlin.math.max
import kotlin.math.round

/**
 * Small CPU box-blur (downscale - blur - upscale).
 */
object Blur {

    /**
     * Slides a window of 2r+1 pixels along each row, adding the entering pixel and dropping the
     * leaving one at each step; indices outside the row clamp to its edge pixel.
     */
    private fun pass(src: IntArray, dst: IntArray, w: Int, h: Int, r: Int) {
        val div = r * 2 + 1
        for (y in 0 until h) {
            var a = 0; var rr = 0; var g = 0; var b = 0
            var x = -r
            while (x <= r) {
                val p = src[y * w + x.coerceIn(0, w - 1)]
                a += p ushr 24; rr += p shr 16 and 0xff; g += p shr 8 and 0xff; b += p and 0xff
                x++
            }
            for (xx in 0 until w) {
                dst[xx * h + y] = (a / div shl 24) or (rr / div shl 16) or (g / div shl 8) or (b / div)
                val add = src[y * w + (xx + r + 1).coerceIn(0, w - 1)]
                val sub = src[y * w + (xx - r).coerceIn(0, w - 1)]
                a += (add ushr 24) - (sub ushr 24)
                rr += (add shr 16 and 0xff) - (sub shr 16 and 0xff)
                g += (add shr 8 and 0xff) - (sub shr 8 and 0xff)
                b += (add and 0xff) - (sub and 0xff)
            }
        }
    }

    fun apply(src: Bitmap, amount: Float): Bitmap {
        if (amount < 0.01f) return src
        // amount=1 -> blur radius ~ 4% of the bitmap width, at a modest working size.
        val blurPx = src.width * amount * 0.04f
        val down = max(1f, blurPx / 6f)
        val sw = max(1, (src.width / down).toInt()); val sh = max(1, (src.height / down).toInt())
        val small = Bitmap.createScaledBitmap(src, sw, sh, true).copy(Bitmap.Config.ARGB_8888, true)
        // Example: width 1000 and amount 1 give blurPx 40, down about 6.67, a working copy about
        // 150 pixels wide, and r 6.
        val r = max(1, round(blurPx / down).toInt())
        val px = IntArray(sw * sh); val tmp = IntArray(sw * sh)
        small.getPixels(px, 0, sw, 0, 0, sw, sh)
        repeat(3) { pass(px, tmp, sw, sh, r); pass(tmp, px, sh, sw, r) }
        small.setPixels(px, 0, sw, 0, 0, sw, sh)
        return Bitmap.createScaledBitmap(small, src.width, src.height, true)
    }
}
