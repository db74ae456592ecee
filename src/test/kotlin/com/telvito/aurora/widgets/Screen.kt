package com.telvito.aurora.widgets

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import org.robolectric.Shadows.shadowOf

/** What a Compose activity shows, read through its semantics as a person would read the screen. */
class Screen(private val activity: Activity) {

    private fun root(v: View): ViewRootForTest? = when {
        v is ViewRootForTest -> v
        v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { root(v.getChildAt(it)) }
        else -> null
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Every node on the screen, deepest last. */
    fun nodes(): List<SemanticsNode> {
        idle()
        val owner = root(activity.window.decorView)?.semanticsOwner ?: return emptyList()
        val out = mutableListOf<SemanticsNode>()
        fun walk(n: SemanticsNode) { out += n; n.children.forEach(::walk) }
        walk(owner.unmergedRootSemanticsNode)
        return out
    }

    private fun SemanticsNode.words(): List<String> =
        config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() +
            listOfNotNull(config.getOrNull(SemanticsProperties.TestTag))

    /** The texts, descriptions and tags shown. */
    fun texts(): List<String> = nodes().flatMap { it.words() }

    /** The [index]th node showing [text] (a text, description or tag). */
    fun find(text: String, index: Int = 0): SemanticsNode =
        nodes().filter { text in it.words() }.getOrNull(index) ?: error("\"$text\" is not on screen: ${texts()}")

    /** Clicks the nearest clickable node at or above the [index]th node showing [text]. */
    fun click(text: String, index: Int = 0) {
        var n: SemanticsNode? = find(text, index)
        while (n != null && n.config.getOrNull(SemanticsActions.OnClick) == null) n = n.parent
        checkNotNull(n) { "\"$text\" is not clickable" }.config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }
}
