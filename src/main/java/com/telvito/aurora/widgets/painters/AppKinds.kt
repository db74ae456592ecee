/*
 * Catalogs every kind a joined app widget can place, each with an id, a label, optional shortcut
 * actions and a launch target string, and packs a widget's setting into one extra string of the
 * form style|id,id,...|nolabels. format writes that string, while parse, labels and styleName each
 * split it on '|' again, so every reader depends on that part order. parse keeps only ids found in
 * dockAll and resolves them through byId.
 */
package com.telvito.aurora.widgets.painters

import com.telvito.aurora.glyphs.IconStyle

/** Shared kind catalog for the joined app widgets. */
internal object AppKinds {
    class Action(val label: String, val target: String)

    /**
     * The target of a kind comes from go when one is given and is otherwise built from the id, so
     * callers read target rather than go.
     */
    class Kind(
        val id: String,
        val label: String,
        val actions: List<Action> = emptyList(),
        private val go: String? = null,
    ) {
        /**
         * For example the base kind maps has no go and yields open:maps, while the extra kind
         * search yields search.
         */
        val target: String get() = go ?: "open:$id"
    }

    /** The base apps, some with their own shortcut actions. */
    val all: List<Kind> = listOf(
        Kind("camera", "Camera", listOf(
            Action("Photo", "open:camera"), Action("Video", "open:camera_video"),
            Action("Selfie", "open:camera_selfie"))),
        Kind("phone", "Phone", listOf(
            Action("Keypad", "open:phone"), Action("Recents", "open:recents"),
            Action("Contacts", "open:contacts"))),
        Kind("messages", "Messages", listOf(Action("Inbox", "open:messages"), Action("New", "open:sms_new"))),
        Kind("whatsapp", "WhatsApp"),
        Kind("gallery", "Gallery"),
        Kind("browser", "Browser", listOf(Action("Open", "open:browser"), Action("Search", "search"), Action("Lens", "lens"))),
        Kind("youtube", "YouTube"),
        Kind("music", "Music"),
        Kind("mail", "Mail"),
        Kind("maps", "Maps"),
        Kind("calendar", "Calendar"),
        Kind("clock", "Clock", listOf(Action("Alarms", "open:clock"), Action("Timer", "open:timer"))),
        Kind("calculator", "Calculator"),
        Kind("notes", "Notes"),
        Kind("files", "Files"),
        Kind("store", "Play Store"),
        Kind("contacts", "Contacts"),
        Kind("settings", "Settings", listOf(Action("All", "open:settings"), Action("", "toggle_wifi"), Action("Battery", "battery"))),
    )

    /** System features with a fixed target instead of an app launch. */
    val extras: List<Kind> = listOf(
        Kind("search", "Search", go = "search"),
        Kind("lens", "Lens", go = "lens"),
        Kind("assistant", "Assistant", go = "assistant"),
        Kind("weather", "Weather", go = "weather"),
        Kind("wifi", "", go = "toggle_wifi"),
        Kind("bluetooth", "Bluetooth", go = "toggle_bluetooth"),
        Kind("timer", "Timer", go = "open:timer"),
        Kind("health", "Health", go = "health"),
        Kind("battery", "Battery", go = "battery"),
    )

    /** Everything placeable: the base apps plus the extras. */
    val dockAll: List<Kind> = all + extras

    /**
     * An unknown id does not give null: it returns the first base app, camera.
     */
    fun byId(id: String) = dockAll.firstOrNull { it.id == id } ?: all.first()

    /** Default dock ids. */
    val DOCK_DEFAULT: List<String> = listOf("phone", "contacts", "browser", "youtube")

    /**
     * With labels false the suffix is appended, so a style named Colour with phone and browser
     * gives Colour|phone,browser|nolabels; an empty kinds list gives Colour|, which parse then
     * replaces with its fallback ids.
     */
    fun format(style: IconStyle, kinds: List<String>, labels: Boolean = true): String =
        style.name + "|" + kinds.joinToString(",") +
            if (labels) "" else "|nolabels"

    /**
     * Builds the same string as the overload above, but writes the style text as given without
     * checking it against IconStyle.
     */
    fun format(style: String, kinds: List<String>, labels: Boolean = true): String =
        style + "|" + kinds.joinToString(",") +
            if (labels) "" else "|nolabels"

    /** Whether labels are shown: false only when the third part is `nolabels`. */
    fun labels(extra: String): Boolean = extra.split('|').getOrNull(2) != "nolabels"

    /**
     * A string with no '|' is read as a bare id list with the Colour style, so phone,maps parses
     * the same as Colour|phone,maps.
     */
    fun parse(extra: String, fallback: List<String>): Pair<IconStyle, List<Kind>> {
        val p = extra.split('|')
        val style = if (p.size > 1) IconStyle.byName(p[0]) else IconStyle.Colour
        // Ids are trimmed and dropped if not in dockAll, so Glass|phone, bogus keeps only phone;
        // if none survive, the fallback ids are used unfiltered and byId turns any unknown one
        // into camera.
        val ids = (if (p.size > 1) p[1] else p[0]).split(',').map { it.trim() }
            .filter { id -> dockAll.any { it.id == id } }
            .ifEmpty { fallback }
        return style to ids.map { byId(it) }
    }

    /** The stored style name (default Colour). */
    fun styleName(extra: String): String = extra.split('|').let { if (it.size > 1) it[0] else "Colour" }
}
