package com.telvito.aurora.widgets

import android.os.Bundle

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.state.updateAppWidgetState
import androidx.lifecycle.lifecycleScope

import com.telvito.aurora.widgets.ui.AuroraTheme
import com.telvito.aurora.widgets.widget.CompassDialWidget
import com.telvito.aurora.widgets.widget.Keys

import kotlinx.coroutines.launch

class CompassActivity : ComponentActivity() {

    private var lastHeading: Float? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            AuroraTheme {
                LiveCompass { lastHeading = it }
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // Nothing is pushed until the live compass has reported a heading.
        val h = lastHeading ?: return
        // The application context is captured so the coroutine does not hold the activity.
        val app = applicationContext
        lifecycleScope.launch {
            val mgr = GlanceAppWidgetManager(app)
            val ids = mgr.getGlanceIds(CompassDialWidget::class.java)
            for (id in ids) {
                updateAppWidgetState(app, id) {
                    it[Keys.HEADING] = h
                    // TICK records when this heading was pushed.
                    it[Keys.TICK] = System.currentTimeMillis()
                }
                CompassDialWidget().update(app, id)
            }
        }
    }
}
