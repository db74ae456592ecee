package com.telvito.aurora.widgets

import android.app.Activity
import android.os.Looper
import android.view.Choreographer
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.AndroidUiDispatcher
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import java.time.Duration
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.EmptyCoroutineContext
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers

/** What a Compose activity shows, read through its semantics as a person would read the screen. */
class Screen(private val activity: Activity) {

    companion object {
        /**
         * Before each test that starts a Compose activity. Compose's main dispatcher keeps the
         * Choreographer of the first test, and Robolectric restarts the clock and empties the looper
         * for each test, so its frames and posts would stall (robolectric#9043): hand it this test's
         * Choreographer and post again what it had queued.
         */
        fun setUp() {
            val ui = AndroidUiDispatcher.Main[ContinuationInterceptor] as AndroidUiDispatcher
            val now = Choreographer.getInstance()
            ReflectionHelpers.setField(ui, "choreographer", now)
            ReflectionHelpers.setField(ui.frameClock, "choreographer", now)
            ReflectionHelpers.setField(ui, "scheduledTrampolineDispatch", false)
            ReflectionHelpers.setField(ui, "scheduledFrameDispatch", false)
            ui.dispatch(EmptyCoroutineContext, Runnable {})  // posts again what was queued (Compose's own loops)
            // Frames come as the clock moves on, so a running animation (a spinner) cannot keep idle() busy forever.
            ShadowChoreographer.setPaused(true)
        }
    }

    private fun root(v: View): ViewRootForTest? = when {
        v is ViewRootForTest -> v
        v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { root(v.getChildAt(it)) }
        else -> null
    }

    /** Runs the main looper 100 ms on: Compose recomposes on Choreographer frames, which are posted ahead. */
    fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    /** Every node on the screen, deepest last, then those of any dialog shown over it (own window). */
    fun nodes(): List<SemanticsNode> {
        idle()
        val windows = listOf(activity.window) + ShadowDialog.getShownDialogs().filter { it.isShowing }.map { it.window!! }
        val out = mutableListOf<SemanticsNode>()
        fun walk(n: SemanticsNode) { out += n; n.children.forEach(::walk) }
        // Compose measures changed content (new items of a lazy grid) when it draws, and Robolectric does not draw.
        windows.mapNotNull { root(it.decorView) }.forEach { it.measureAndLayoutForTest(); walk(it.semanticsOwner.unmergedRootSemanticsNode) }
        return out
    }

    private fun SemanticsNode.words(): List<String> =
        config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()

    /** The texts and descriptions shown. */
    fun texts(): List<String> = nodes().flatMap { it.words() }

    /** The [index]th node showing [text] (a text or description). */
    fun find(text: String, index: Int = 0): SemanticsNode =
        nodes().filter { text in it.words() }.getOrNull(index) ?: error("\"$text\" is not on screen: ${texts()}")

    /** Clicks the nearest clickable node at or above the [index]th node showing [text]. */
    fun click(text: String, index: Int = 0) {
        var n: SemanticsNode? = find(text, index)
        while (n != null && n.config.getOrNull(SemanticsActions.OnClick) == null) n = n.parent
        checkNotNull(n) { "\"$text\" is not clickable" }.config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }

    /** Types [value] into the text field showing [text] (its label), replacing what it held. */
    fun type(text: String, value: String) {
        var n: SemanticsNode? = find(text)
        while (n != null && n.config.getOrNull(SemanticsActions.SetText) == null) n = n.parent
        checkNotNull(n) { "\"$text\" is not a text field" }.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(value))
        idle()
    }

    /** Moves the slider that stands just after [text] to [value]. */
    fun slide(text: String, value: Float) {
        val all = nodes()
        val at = all.indexOfFirst { it.id == find(text).id }
        all.drop(at).first { it.config.getOrNull(SemanticsActions.SetProgress) != null }
            .config[SemanticsActions.SetProgress].action!!.invoke(value)
        idle()
    }

    /** Flips the switch or checkbox that stands just before [text]. */
    fun toggle(text: String) {
        val id = find(text).id
        val all = nodes()
        val at = all.indexOfFirst { it.id == id }
        all.subList(0, at).last { it.config.getOrNull(SemanticsProperties.ToggleableState) != null }
            .config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }
}
