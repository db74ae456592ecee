package com.telvito.aurora.widgets

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Looper
import android.view.View
import androidx.work.Configuration
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import java.io.ByteArrayOutputStream
import java.time.Duration
import java.util.concurrent.Executor
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAppWidgetManager

/**
 * The home screen for tests: AppWidgetManager (its shadow binds ids and keeps what each widget
 * sent) and the WorkManager in which Glance runs its sessions.
 */
object Host {
    val context: Context get() = RuntimeEnvironment.getApplication()
    private val manager get() = AppWidgetManager.getInstance(context)
    val shadow: ShadowAppWidgetManager get() = shadowOf(manager)
    private var nextId = 1

    /** Once per test: a WorkManager that runs its work at once on the calling thread, and the stand-in. */
    fun setUp() {
        val now = Executor { it.run() }
        val config = Configuration.Builder().setExecutor(now).setTaskExecutor(now).build()
        WorkManagerImpl.setDelegate(WorkManagerImpl(context, config, WorkManagerTaskExecutor(now), true))
        // Widgets and screens fetch as they draw; the JVM fixes its trust store at its first TLS
        // connection, so the stand-in and its certificate are there before any of them.
        StandIn.start()
        // Decodes, blurs and encodes once on this thread first: the native graphics runtime aborts the
        // JVM when it first meets such work on the app's background threads (Class not found: java/nio/...).
        val b = BitmapFactory.decodeFile("stubs/net/wallpapers/space/planet.png")
        Blur.apply(b, 0.5f).compress(Bitmap.CompressFormat.JPEG, 95, ByteArrayOutputStream())
    }

    /** Places a widget of [receiver] as the home screen does, and returns its id. */
    fun place(receiver: Class<*>): Int {
        val id = nextId++
        shadow.addBoundWidget(id, AppWidgetProviderInfo().apply { provider = ComponentName(context, receiver) })
        return id
    }

    /** Asks the widget's receiver to update, as the home screen does after placing it. */
    fun update(receiver: Class<*>, vararg ids: Int) {
        // Robolectric hands an explicit broadcast to every receiver whose filter takes its action;
        // a data Uri, which no widget filter takes, leaves only the named receiver, as on Android.
        context.sendBroadcast(Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
            .setComponent(ComponentName(context, receiver)).setData(Uri.parse("widget:${receiver.name}"))
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids))
    }

    /** Runs the main looper until [done] holds (Glance renders over several turns). */
    fun pump(done: () -> Boolean): Boolean {
        repeat(300) {
            if (done()) return true
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(10) // the session's coroutines run on real threads
        }
        return done()
    }

    /** The view the host shows for widget [id] once its RemoteViews have arrived. */
    fun view(id: Int): View? = shadow.getViewFor(id)
}
