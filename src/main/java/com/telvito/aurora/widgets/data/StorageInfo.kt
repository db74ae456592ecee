package com.telvito.aurora.widgets.data

import android.os.Environment
import android.os.StatFs

/** Data partition: used, total, fraction used. */
object StorageInfo {

    class Usage(val used: Long, val total: Long) {
        /**
         * With zero total, the fraction is 0 instead of NaN.
         */
        val fraction get() = if (total > 0) used.toFloat() / total else 0f
    }

    fun read(): Usage {
        sample?.let { return it }
        val stat = StatFs(Environment.getDataDirectory().path)
        val total = stat.blockCountLong * stat.blockSizeLong
        // Counts only blocks available to apps, so reserved blocks show as used.
        val free = stat.availableBlocksLong * stat.blockSizeLong
        return Usage(total - free, total)
    }

    /** In decimal gigabytes. */
    fun gb(bytes: Long) = bytes / 1_000_000_000.0

    /** Fixed data returned instead of real readings while set. */
    var sample: Usage? = null
}
