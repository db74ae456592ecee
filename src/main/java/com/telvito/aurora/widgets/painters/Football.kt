package com.telvito.aurora.widgets.painters

/** Football widget painter ids, and the reading payload format. */
object Football {
    /** Painter ids of the football widgets. */
    val IDS = setOf("scoreboard", "stadium", "stamina", "pitchclock", "kickoff", "pitchsteps", "scorepad")

    /** Packs a reading's fields into one `a=1;b=2` payload string. Blank values drop;
     *  `;` and `=` are stripped from values. */
    fun format(m: Map<String, String>): String =
        m.filterValues { it.isNotBlank() }.entries
            .joinToString(";") { "${it.key}=${it.value.replace(";", "").replace("=", "").trim()}" }

    /** Parses `a=1;b=2`. Entries without a key drop. */
    fun parse(extra: String): Map<String, String> =
        extra.split(';').mapNotNull {
            val i = it.indexOf('=')
            // i > 0 drops pieces with no '=' or an empty key. With a repeated key, the last one
            // wins.
            if (i > 0) it.substring(0, i).trim() to it.substring(i + 1).trim() else null
        }.toMap()

    /** A score packed as first * 1000 + second -> the two sides, each clamped to 0..999. */
    fun scores(count: Int) = ((count / 1000).coerceIn(0, 999) to (count % 1000).coerceIn(0, 999))
}
