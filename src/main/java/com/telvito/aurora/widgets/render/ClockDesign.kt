package com.telvito.aurora.widgets.render

/** Clock face design. Unknown ids fall back to [Classic]. */
enum class ClockDesign(val id: String, val label: String) {
    Classic("classic", "Classic"),
    Minimal("minimal", "Minimal"),
    Bold("bold", "Bold"),
    Roman("roman", "Roman"),
    Dots("dots", "Dots"),
    Rings("rings", "Rings");

    companion object {
        /**
         * Matching is exact and case-sensitive. Null or unknown ids give Classic.
         */
        fun byId(id: String?) = entries.firstOrNull { it.id == id } ?: Classic
    }
}
