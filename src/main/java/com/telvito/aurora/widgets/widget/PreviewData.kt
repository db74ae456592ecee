/*
 * Maps a widget definition's id to sample content: state() fills an ExtraState and note() picks a
 * note string. Any id not named falls back to empty text and zero values.
 */
package com.telvito.aurora.widgets.widget

import java.time.LocalDate

/** Placeholder content for the widget previews. */
object PreviewData {

    fun state(def: WidgetDef): ExtraState {
        // The countdown text is the ISO date 65 days after today, in the same LocalDate.toString()
        // form used for the water day below.
        val text = when (def.id) {
            "appicon" -> "Colour|camera"
            "appplus" -> "Colour|camera"
            "icondock" -> "Colour|phone,contacts,browser,youtube"
            "monoicon" -> "Glass|camera,whatsapp,calculator,notes"
            "stats" -> "battery,storage,memory,day"
            "countdown" -> LocalDate.now().plusDays(65).toString()
            "googlebar" -> "Round|search,gmail,chrome,photos,drive,youtube"
            "dotdock" -> "Tiles|phone,whatsapp,camera,browser"
            else -> ""
        }
        val doneBits = when (def.id) {
            "tasks" -> 5L
            "todo" -> 3L
            else -> 0L
        }
        // Both water ids get five glasses stamped with today's date; every other id gets 0 and an
        // empty day.
        val water = def.id == "water" || def.id == "waterring"
        val glasses = if (water) 5 else 0
        val day = if (water) LocalDate.now().toString() else ""
        val dice = if (def.id == "dice") 53 else 0
        // Habit done on the last five days, as epoch days
        val habitDays = if (def.id == "habit") {
            (1..5).joinToString(",") { (LocalDate.now().toEpochDay() - it + 1L).toString() }
        } else ""
        // The focus start lies 9 * 60_000 = 540,000 ms before now, so the session reads as nine
        // minutes old.
        val focusStart = if (def.id == "focus") System.currentTimeMillis() - 9 * 60_000L else 0L
        // The fifth positional argument is true only for the toggles id; the later fields are
        // passed by name.
        val state = ExtraState(
            text, doneBits, glasses, day, def.id == "toggles",
            focusStart = focusStart, dice = dice, habit = habitDays
        )
        // Only tasbeeh sets the count field, to 45.
        return if (def.id == "tasbeeh") state.copy(count = 45) else state
    }

    /**
     * Greeting is listed yet still returns empty text, so it never reaches the needsNote fallback
     * that other unlisted ids use.
     */
    fun note(def: WidgetDef): String = when (def.id) {
        "robonote" -> "Drink some water!"
        "greeting" -> ""
        "pet" -> "Aura"
        "todo" -> "Morning walk\nReply to emails\nBuy groceries\nRead 10 pages\nCall Ammi"
        "habit" -> "Read 10 pages"
        "tasks" -> "Buy milk\nCall Dad\nFinish the widgets\nGym at six"
        "countdown" -> "Trip to Hunza"
        else -> if (def.needsNote) "Pick up milk, call Dad, and finish the widget pack." else ""
    }
}
