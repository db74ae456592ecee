/*
 * Hosts the app's main screen: MainActivity shows AuroraApp, posts update notes, asks once for
 * notification permission and checks the step service on each resume. AuroraApp pages between the
 * Widgets, Wallpapers and Settings screens, and NavBar follows the pager's fractional position so
 * its highlight and label colours slide with a swipe. The Widgets screen lists preview tiles that
 * load from the Previews cache or a request and can be pinned, while Settings stacks cards for
 * temperature unit, default style, optional access, a size report and privacy. Small counters such
 * as tick and refresh key remembered values, so bumping them makes those values recompute.
 */
package com.telvito.aurora.widgets

import android.Manifest
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.health.connect.client.PermissionController
import com.telvito.aurora.widgets.config.Access
import com.telvito.aurora.widgets.config.openPrivacyPolicy
import com.telvito.aurora.widgets.config.rememberAccessTick
import com.telvito.aurora.widgets.data.DeviceLocation
import com.telvito.aurora.widgets.data.HealthSteps
import com.telvito.aurora.widgets.data.Places
import com.telvito.aurora.widgets.data.TempUnit
import com.telvito.aurora.widgets.painters.AgendaPainter
import com.telvito.aurora.widgets.painters.People
import com.telvito.aurora.widgets.theme.GlassTheme
import com.telvito.aurora.widgets.theme.GlassThemes
import com.telvito.aurora.widgets.ui.AuroraCard
import com.telvito.aurora.widgets.ui.AuroraTheme
import com.telvito.aurora.widgets.ui.AuroraUi
import com.telvito.aurora.widgets.widget.AppPrefs
import com.telvito.aurora.widgets.widget.StepService
import com.telvito.aurora.widgets.widget.WidgetDef
import com.telvito.aurora.widgets.widget.WidgetReport
import com.telvito.aurora.widgets.widget.WidgetUpdater
import com.telvito.aurora.widgets.widget.Widgets
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.sin
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * askNotifications is created as a property initializer, so the launcher is registered before the
 * activity starts, as registerForActivityResult requires.
 */
class MainActivity : ComponentActivity() {
    // Optional notification permission; the result is not used.
    private val askNotifications = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { /* granted or not, nothing to do */ }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent { AuroraApp() }
        // Post the what's-new note once per version, then mark the update notes as seen.
        UpdateNotes.onUpdated(this)
        UpdateNotes.seen(this)

        // Ask for POST_NOTIFICATIONS only once, and only where it is needed.
        val prefs = getSharedPreferences("updates", MODE_PRIVATE)
        // The asked flag is written before the request launches, so the dialog is offered at most
        // once whatever the user answers. Below API 33, or when already granted, nothing is
        // written and the check runs again on the next create.
        if (Build.VERSION.SDK_INT >= 33 && !prefs.getBoolean("asked", false) &&
            checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            prefs.edit().putBoolean("asked", true).apply()
            askNotifications.launch(Manifest.permission.POST_NOTIFICATIONS)
        }
    }

    override fun onResume() {
        // Placed in onResume, so the step service check repeats every time the activity comes back
        // to the foreground, not only on first start.
        super.onResume()
        // Make sure the step service is running.
        StepService.ensure(this)
    }
}

// Bottom navigation bar: three tabs, each with a glyph and a label, and a sliding highlight that follows the pager.
@Composable
private fun NavBar(state: PagerState, modifier: Modifier, onSelect: (Int) -> Unit) {
    // This order fixes each tab's index: 0 Widgets, 1 Wallpapers, 2 Settings, matching the pages
    // in AuroraApp and the index handed to onSelect.
    val items = listOf("Widgets" to NavIcon.Grid, "Wallpapers" to NavIcon.Image, "Settings" to NavIcon.Gear)
    // Tabs and highlight share this width, and the Row adds no spacing, so tab i starts exactly at
    // i * tabWidth. This is what lets a pager position map directly to a pixel offset.
    val tabWidth = 96.dp
    val labelSize = 11.5.sp
    // fraction is continuous across a swipe: 40% of the way from page 0 to page 1 gives 0.4, so
    // the highlight sits 0.4 × 96 dp from the left. derivedStateOf folds the two pager reads into
    // one value.
    val fraction by remember {
        derivedStateOf { state.currentPage + state.currentPageOffsetFraction }
    }
    // The Box layers the highlight under the tab row; both start at TopStart, so their offsets
    // line up.
    Box(
        modifier
            .navigationBarsPadding()
            .padding(bottom = 14.dp)
            .clip(RoundedCornerShape(32.dp))
            .background(Color(0xE617142A))
            .border(BorderStroke(1.dp, AuroraUi.rim), RoundedCornerShape(32.dp))
            .padding(6.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        // Highlight slides by one tab width per page of pager progress
        Box(
            Modifier
                .offset { IntOffset((tabWidth.toPx() * fraction).toInt(), 0) }
                .size(tabWidth, 58.dp)
                .clip(RoundedCornerShape(26.dp))
                .background(AuroraUi.accentBrush),
        )
        Row(verticalAlignment = Alignment.Top) {
            // prox is 1 on the tab the pager rests on and falls to 0 one page away; at fraction
            // 0.4 tab 0 gets 0.6, tab 1 gets 0.4 and tab 2 gets 0. The colour blends from the soft
            // text colour toward the dark ink used on the accent highlight.
            items.forEachIndexed { i, (label, icon) ->
                val prox = (1f - abs(fraction - i)).coerceIn(0f, 1f)
                val color = lerp(AuroraUi.textSoft, Color(0xFF1B1530), prox)
                // indication = null drops the press ripple, leaving the sliding highlight as the
                // only visual feedback.
                val interaction = remember { MutableInteractionSource() }
                Column(
                    Modifier
                        .size(tabWidth, 58.dp)
                        .clip(RoundedCornerShape(26.dp))
                        .clickable(interactionSource = interaction, indication = null) { onSelect(i) },
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.Center,
                ) {
                    NavGlyph(icon, color)
                    Spacer(Modifier.height(4.dp))
                    Text(label, color = color, fontSize = labelSize, fontWeight = FontWeight.SemiBold, maxLines = 1)
                }
            }
        }
    }
}

/**
 * Each grant check and the current place are remembered under tick, so bumping tick after any
 * launcher result makes them read again; the Access rows are also keyed on resumeTick.
 */
@Composable
fun PermissionsCard() {
    val ctx = LocalContext.current
    val tick = remember { mutableIntStateOf(0) }
    val scope = rememberCoroutineScope()

    // The location result goes through onPermissionResult, which launches locateWidgetsAndTick in
    // this card's scope.
    val locationLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) {
        onPermissionResult(scope, ctx, tick, it)
    }
    // Refresh the location once when the card opens, then bump the tick so the place and
    // the grants below are read again.
    LaunchedEffect(Unit) { WidgetUpdater.locateNow(ctx.applicationContext); tick.intValue = tick.intValue + 1 }
    // here pairs a place with where it came from; the location row adds "(approximate)" unless the
    // source is the device.
    val here = remember(tick.intValue) { Places.hereWithSource(ctx) }
    // These launchers only bump tick; the answer itself is not read, because the grant checks
    // below ask again.
    val cal = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { tick.intValue = tick.intValue + 1 }
    val con = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { tick.intValue = tick.intValue + 1 }
    val simple = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { tick.intValue = tick.intValue + 1 }
    // Health Connect takes a set of permissions and returns the granted set, which is handed to
    // onHealthPermissionsResult.
    val healthLauncher = rememberLauncherForActivityResult(PermissionController.createRequestPermissionResultContract()) {
        onHealthPermissionsResult(ctx, tick, it)
    }
    val resumeTick = rememberAccessTick()

    val locGranted = remember(tick.intValue) { DeviceLocation.hasPermission(ctx) }
    val calGranted = remember(tick.intValue) { AgendaPainter.hasPermission(ctx) }
    val conGranted = remember(tick.intValue) { People.hasPermission(ctx) }

    AuroraCard {
        Column(Modifier.padding(20.dp), verticalArrangement = Arrangement.spacedBy(14.dp)) {
            Text("Access", fontSize = 18.sp, fontWeight = FontWeight.Medium, color = MaterialTheme.colorScheme.onSurface)
            Text("Optional. Each one only switches on a widget feature.", fontSize = 13.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
            // The location row asks only for coarse location, and its text shows the place the
            // card last read.
            PermissionRow("Location", "Weather, prayer times and the world clock. Now: ${here.first.name}" + if (here.second == Places.Source.Device) "" else " (approximate)", locGranted) {
                locationLauncher.launch(Manifest.permission.ACCESS_COARSE_LOCATION)
            }
            PermissionRow("Calendar", "Today and Up next events", calGranted) {
                cal.launch(Manifest.permission.READ_CALENDAR)
            }
            PermissionRow("Contacts", "Starred people in Favorites", conGranted) {
                con.launch(Manifest.permission.READ_CONTACTS)
            }
            // One row for each further access this device offers.
            for (a in Access.entries) {
                // offered is checked once per entry and not re-read while the card stays composed,
                // so the set of rows is fixed; only granted follows tick and resumeTick.
                if (!remember { a.offered(ctx) }) continue
                val granted = remember(tick.intValue, resumeTick) { a.granted(ctx) }
                // Grant dispatches through runAccess, which chooses between install, Health
                // Connect request, runtime request and settings screen.
                PermissionRow(a.title, a.why, granted) { runAccess(a, ctx, healthLauncher, simple) }
            }
        }
    }
}

/**
 * Branches are tried in order, so Health never reaches the runtime-permission branch: if Health
 * Connect needs installing its install intent opens, with failures swallowed by runCatching,
 * otherwise the set from Access.healthPermissions is requested. Other entries use simple with
 * their runtime permission, or open their settings intent, doing nothing when that is null.
 * FLAG_ACTIVITY_NEW_TASK lets startActivity work when ctx is not an Activity.
 */
internal fun runAccess(
    a: Access,
    ctx: Context,
    healthLauncher: ManagedActivityResultLauncher<Set<String>, Set<String>>,
    simple: ManagedActivityResultLauncher<String, Boolean>,
) {
    val permission = a.runtimePermission
    when {
        a == Access.Health && HealthSteps.needsInstall(ctx) -> {
            runCatching { ctx.startActivity(HealthSteps.installIntent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }
        }
        a == Access.Health -> {
            healthLauncher.launch(Access.healthPermissions(ctx))
        }
        permission != null -> {
            simple.launch(permission)
        }
        else -> {
            a.settingsIntent()?.let { ctx.startActivity(it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }
        }
    }
}

private fun getPermissionsCardCount(state: MutableIntState): Int = state.intValue
private fun setPermissionsCardCount(state: MutableIntState, i: Int) {
	state.intValue = i
}
// Runs with the result of the location permission request.
private fun onPermissionResult(scope: CoroutineScope, context: Context, tick: MutableIntState, granted: Boolean) {
	// The work runs in the card's remembered scope, so it is cancelled if the card leaves
	// composition.
	scope.launch {
		locateWidgetsAndTick(context, tick)
	}
}
// Bumps the counter once the health permission change has been handled.
private fun onHealthPermissionsResult(context: Context, tick: MutableIntState, granted: Set<String>) {
	Access.afterHealthChange(context) { tick.intValue++ }
}
@Composable
internal fun PrivacyCard() {
	val context = LocalContext.current
	AuroraCard {
		Row(
			modifier = Modifier.padding(20.dp),
			horizontalArrangement = Arrangement.Start,
			verticalAlignment = Alignment.CenterVertically
		) {
			// weight(1f) gives the text whatever width the button leaves.
			Column(modifier = Modifier.weight(1f)) {
				Text(
					"Privacy",
					color = MaterialTheme.colorScheme.onSurface,
					fontSize = 18.sp,
					fontWeight = FontWeight.Medium
				)
				Text(
					"No accounts, ads or tracking. Your steps and other data stay on this phone.",
					color = MaterialTheme.colorScheme.onSurfaceVariant,
					fontSize = 13.sp
				)
			}
			// The click lambda is remembered per context, so recomposition reuses the same
			// instance.
			OutlinedButton(
				onClick = remember(context) { { openPrivacyPolicy(context) } },
				modifier = Modifier.padding(start = 12.dp),
				shape = RoundedCornerShape(12.dp)
			) { Text("Read policy") }
		}
	}
}
/** Screen title + subtitle at the top of a screen. */
@Composable
internal fun ScreenHeader(title: String, subtitle: String) {
	Column(modifier = Modifier.padding(top = 8.dp, bottom = 4.dp)) {
		// The app name is painted with the accent gradient through the TextStyle brush rather than
		// a flat colour.
		Text("GLASS AURORA",
			fontSize = 12.sp,
			fontWeight = FontWeight.SemiBold,
			letterSpacing = 2.sp,
			style = TextStyle(brush = AuroraUi.accentBrush))
		Spacer(Modifier.height(6.dp))
		Text(
			title,
			color = MaterialTheme.colorScheme.onSurface,
			fontSize = 34.sp,
			fontWeight = FontWeight.SemiBold
		)
		Spacer(Modifier.height(2.dp))
		Text(
			subtitle,
			color = MaterialTheme.colorScheme.onSurfaceVariant,
			fontSize = 14.sp
		)
	}
}

/**
 * selected is the stored default theme id. placed starts from the number of placed widgets and
 * afterwards changes only through the callback given to applyStyleToAll.
 */
@Composable
private fun StyleCard(selected: String) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    var placed by remember { mutableIntStateOf(placedCount(context)) }
    AuroraCard {
        Column(Modifier.padding(20.dp)) {
            Text("Default style", color = MaterialTheme.colorScheme.onSurface, fontSize = 18.sp, fontWeight = FontWeight.Medium)
            Text("Now: ${GlassThemes.byId(selected).label}. Choose another on the Widgets tab.",
                color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 13.sp, modifier = Modifier.padding(top = 2.dp, bottom = 16.dp))
            Box(
                Modifier
                    .fillMaxWidth()
                    .height(50.dp)
                    .clip(RoundedCornerShape(16.dp))
                    .background(AuroraUi.accentBrush)
                    .clickable { scope.launch { applyStyleToAll(context, selected, { placed = it }) } },
                contentAlignment = Alignment.Center,
            ) {
                // With no placed widgets the label drops the count.
                Text(
                    if (placed == 0) "Apply to all widgets" else "Apply to all $placed widgets",
                    color = Color(0xFF1B1530),
                    fontWeight = FontWeight.SemiBold,
                )
            }
        }
    }
}

/**
 * themeId, folder and refresh are remembered state handed to lazyListContent, which builds the
 * list and can change them; theme and the folder's widget list are derived from them on each
 * composition.
 */
@Composable private fun WidgetsHome() {
    val context = LocalContext.current
    val themeId = remember { mutableStateOf(AppPrefs.defaultTheme(context).id) }
    val theme = GlassThemes.byId(themeId.value)
    // Widgets.folders holds name-to-ids pairs; the first folder is selected at start, and the
    // current one is found again by name.
    val folder = remember { mutableStateOf(Widgets.folders.first().first) }
    val refresh = remember { mutableIntStateOf(0) }
    val cat = Widgets.folders.first { it.first == folder.value }.second
    val widgets = cat.map { Widgets.byId(it) }
    // Warming restarts whenever the theme or refresh changes, cancelling the previous run, and
    // covers the widgets of the folder shown at that moment.
    LaunchedEffect(themeId.value, refresh.intValue) { Previews.warm(context, theme, refresh.intValue, widgets) }
    // The 120 dp bottom padding keeps the last row clear of the nav bar that AuroraApp lays over
    // the bottom edge.
    LazyColumn(Modifier.fillMaxSize().statusBarsPadding(),
        contentPadding = PaddingValues(start = 20.dp, top = 20.dp, end = 20.dp, bottom = 120.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        content = lazyListContent(widgets, context, themeId, refresh, folder, theme))
}

/**
 * Asks the launcher to pin this widget's receiver, with no extras and no success callback; where
 * the launcher cannot pin, a toast describes the manual route instead.
 */
private fun pin(context: Context, def: WidgetDef) {
    val mgr = AppWidgetManager.getInstance(context)
    if (mgr.isRequestPinAppWidgetSupported) {
        val cn = ComponentName(context, def.receiverClass)
        mgr.requestPinAppWidget(cn, null, null)
    }
    else Toast.makeText(context, "Long-press your home screen, open Widgets and pick Aurora.", Toast.LENGTH_LONG).show()
}

/**
 * Sums the placed instances of every receiver in Widgets.all, so the count covers all of this
 * app's widgets whatever their type; 0 when none are placed.
 */
internal fun placedCount(context: Context): Int {
    val mgr = AppWidgetManager.getInstance(context)
    var n = 0
    for (def in Widgets.all) n += mgr.getAppWidgetIds(ComponentName(context, def.receiverClass)).size
    return n
}

// The navigation glyph
// drawn on a canvas and the row that shows one permission with its state.

/** Draws a small navigation icon in the given colour, scaled to the canvas. */
@Composable
private fun NavGlyph(icon: NavIcon, color: Color) {
    // s is the smaller side, so each glyph stays square and scales with the 19 dp canvas; strokes
    // are a tenth of s with round caps.
    Canvas(Modifier.size(19.dp)) {
        val s = size.minDimension
        val strokeWidth = s * 0.1f
        val stroke = Stroke(width = strokeWidth, cap = StrokeCap.Round)
        when (icon) {
            NavIcon.Grid -> {
                // Four rounded squares in the corners.
                val cell = s * 0.42f
                val far = s - cell
                listOf(0f to 0f, far to 0f, 0f to far, far to far).forEach { (x, y) ->
                    drawRoundRect(
                        color = color,
                        topLeft = Offset(x, y),
                        size = Size(cell, cell),
                        cornerRadius = CornerRadius(cell * 0.3f),
                    )
                }
            }
            NavIcon.Image -> {
                // Outlined frame with a mountain and a sun.
                drawRoundRect(
                    color = color,
                    size = size,
                    cornerRadius = CornerRadius(0.22f * s),
                    style = stroke,
                )
                // The filled mountain runs along a base at 0.8 s with two peaks, the higher one
                // 0.42 s across.
                val base = 0.8f * s
                val path = Path().apply {
                    moveTo(0.15f * s, base)
                    lineTo(s * 0.42f, 0.48f * s)
                    lineTo(0.6f * s, 0.66f * s)
                    lineTo(0.72f * s, 0.55f * s)
                    lineTo(0.88f * s, base)
                    close()
                }
                drawPath(path, color)
                drawCircle(color, radius = s * 0.09f, center = Offset(0.68f * s, s * 0.3f))
            }
            NavIcon.Gear -> {
                // Eight teeth around a ring with a hub in the middle.
                for (i in 0 until 8) {
                    val angle = i * PI / 4
                    val c = s / 2
                    val r = (0.38f * s).toDouble()
                    drawCircle(
                        color,
                        radius = s * 0.09f,
                        center = Offset((cos(angle) * r).toFloat() + c, c + (r * sin(angle)).toFloat()),
                    )
                }
                drawCircle(color, radius = s * 0.3f, style = stroke)
                // The hub radius equals the stroke width, 0.1 s.
                drawCircle(color, radius = strokeWidth)
            }
        }
    }
}

/** One permission line: title and explanation, then either "On" or a button to grant it. */
@Composable
internal fun PermissionRow(title: String, subtitle: String, granted: Boolean, onGrant: () -> Unit) {
    // A granted row shows only "On" with no button, so nothing here revokes access; otherwise
    // Grant calls onGrant.
    Row(verticalAlignment = Alignment.CenterVertically) {
        Column(Modifier.weight(1f)) {
            Text(title, color = MaterialTheme.colorScheme.onSurface, fontSize = 15.sp)
            Text(subtitle, color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 12.sp)
        }
        if (granted) {
            Text(
                "On",
                color = MaterialTheme.colorScheme.primary,
                fontSize = 13.sp,
                fontWeight = FontWeight.Medium,
            )
        } else {
            OutlinedButton(onClick = onGrant, shape = RoundedCornerShape(12.dp)) {
                Text("Grant")
            }
        }
    }
}

// Settings home: a scrolling list of the settings sections, padded below the status bar.
@Composable
fun SettingsHome() {
  // Cards appear in this order; the 120 dp bottom padding keeps the last one scrollable above the
  // floating nav bar.
  LazyColumn(
    modifier = Modifier.fillMaxSize().statusBarsPadding(),
    contentPadding = PaddingValues(start = 20.dp, top = 20.dp, end = 20.dp, bottom = 120.dp),
    verticalArrangement = Arrangement.spacedBy(16.dp),
  ) {
    item { ScreenHeader("Aurora Widgets", "Settings") }
    item { AppearanceCard() }
    // The default theme is read while this item composes, so StyleCard shows the value stored at
    // that moment.
    item { StyleCard(AppPrefs.defaultTheme(LocalContext.current).id) }
    item { PermissionsCard() }
    item { SizeHelpCard() }
    item { PrivacyCard() }
  }
}

// Card that lets the user share a widget size report.
@Composable
fun SizeHelpCard() {
  val context = LocalContext.current
  AuroraCard {
    Row(
      modifier = Modifier.padding(20.dp),
      verticalAlignment = Alignment.CenterVertically,
    ) {
      Column(modifier = Modifier.weight(1f)) {
        Text("Widget size help", color = MaterialTheme.colorScheme.onSurface, fontSize = 18.sp, fontWeight = FontWeight.Medium)
        Text(
          "A widget too small or won't resize? Send this report: it holds only widget sizes, your phone model and launcher.",
          color = MaterialTheme.colorScheme.onSurfaceVariant,
          fontSize = 13.sp,
        )
      }
      // Sharing goes through WidgetReport.share; the click lambda is remembered per context.
      OutlinedButton(
        onClick = remember(context) { { WidgetReport.share(context) } },
        modifier = Modifier.padding(start = 12.dp),
        shape = RoundedCornerShape(12.dp),
      ) { Text("Send report") }
    }
  }
}

/**
 * Horizontal strip of theme swatches. The selected theme gets a bright ring;
 * tapping one reports its id.
 */
@Composable
internal fun ThemeStrip(selectedId: String, onThemeSelected: (String) -> Unit) {
    // Scrolls sideways so any number of themes fits in one row.
    Row(
        modifier = Modifier.horizontalScroll(rememberScrollState()),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.Top,
    ) {
        GlassThemes.all.forEach { theme ->
            val on = theme.id == selectedId
            // The whole column is the tap target, so tapping the label also selects.
            Column(
                modifier = Modifier.width(54.dp).clickable { onThemeSelected(theme.id) },
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // Modifier order matters: the outer border comes first, then 4 dp padding, then
                // the clipped gradient and its 1 dp rim, so the selection ring sits 4 dp outside
                // the swatch. Unselected themes get a 0 dp transparent border, which keeps every
                // swatch the same size.
                Box(
                    modifier = Modifier
                        .size(46.dp)
                        .border(
                            BorderStroke(
                                width = if (on) 2.dp else 0.dp,
                                color = if (on) AuroraUi.accent else Color.Transparent,
                            ),
                            shape = CircleShape,
                        )
                        .padding(4.dp)
                        .clip(CircleShape)
                        .background(
                            Brush.linearGradient(
                                listOf(Color(theme.gradientStart), Color(theme.gradientEnd))
                            )
                        )
                        .border(BorderStroke(1.dp, AuroraUi.rim), CircleShape),
                )
                Text(
                    text = theme.label,
                    modifier = Modifier.padding(top = 5.dp),
                    color = if (on) AuroraUi.text else AuroraUi.textSoft,
                    fontSize = 11.sp,
                    maxLines = 1,
                )
            }
        }
    }
}

// Preview tile: the widget's rendered preview (cached or requested), its label and size, and a pin button.
@Composable
private fun WidgetTile(
    def: WidgetDef,
    theme: GlassTheme,
    refresh: Int,
    modifier: Modifier,
) {
    val context = LocalContext.current
    // key ties the preview to this widget, theme and refresh count. produceState starts from the
    // cached bitmap, or null on a miss, and for each key runs a producer that checks the cache
    // again and otherwise awaits Previews.request.
    val key = Previews.key(def, theme, refresh)
    val preview by produceState<ImageBitmap?>(Previews.cache.get(key)?.asImageBitmap(), key) {
        value = (Previews.cache.get(key) ?: Previews.request(context, def, theme, key).await())
            .asImageBitmap()
    }
    val shape = RoundedCornerShape(24.dp)
    Column(
        modifier = modifier
            .clip(shape)
            .background(AuroraUi.glass)
            .border(BorderStroke(1.dp, AuroraUi.rim), shape)
            .padding(8.dp),
    ) {
        Box(
            Modifier
                .fillMaxWidth()
                .aspectRatio(1.15f)
                .clip(RoundedCornerShape(18.dp))
                .background(AuroraUi.stage)
                .padding(10.dp),
            contentAlignment = Alignment.Center,
        ) {
            // The preview fades in over 220 ms when it arrives and disappears with no fade; the
            // image keeps the widget's own preview aspect ratio inside the 1.15 stage.
            androidx.compose.animation.AnimatedVisibility(
                visible = preview != null,
                enter = fadeIn(tween(220)),
                exit = fadeOut(tween(0)),
            ) {
                preview?.let { bitmap ->
                    Image(
                        bitmap = bitmap,
                        contentDescription = def.label,
                        modifier = Modifier
                            .fillMaxWidth()
                            .aspectRatio(def.previewW / def.previewH),
                    )
                }
            }
        }
        Row(
            Modifier.padding(start = 6.dp, top = 10.dp, end = 2.dp, bottom = 2.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column(Modifier.weight(1f)) {
                Text(
                    def.label,
                    color = MaterialTheme.colorScheme.onSurface,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Medium,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
                // Grid size of the widget, as columns × rows.
                Text(
                    "${def.cols} × ${def.rows}",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = 11.sp,
                )
            }
            Spacer(Modifier.width(6.dp))
            // The round + button pins this widget through pin.
            Box(
                Modifier
                    .size(34.dp)
                    .clip(CircleShape)
                    .background(AuroraUi.accentBrush)
                    .clickable { pin(context, def) },
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    "+",
                    color = Color(0xFF1B1530),
                    fontSize = 20.sp,
                    fontWeight = FontWeight.SemiBold,
                )
            }
        }
    }
}

/**
 * The app's three pages, Widgets, Wallpapers and Settings, side by side in a pager that opens on
 * Widgets, with the nav bar floating over the bottom edge.
 */
@Composable
fun AuroraApp() {
    // Three pages, opening on index 0; the page indices match NavBar's item order. The nav bar
    // comes after the pager in the same Box, so it is drawn above the page content.
    AuroraTheme {
        val pager = rememberPagerState(initialPage = 0) { 3 }
        val scope = rememberCoroutineScope()
        Box(Modifier.fillMaxSize()) {
            HorizontalPager(pager, Modifier.fillMaxSize()) { page ->
                when (page) {
                    0 -> WidgetsHome()
                    1 -> WallpapersScreen { ScreenHeader("Aurora Widgets", "Wallpapers to match your widgets") }
                    else -> SettingsHome()
                }
            }
            // A tab tap runs animatePagerToPage in this composable's scope; the pager's state then
            // moves the highlight.
            NavBar(pager, Modifier.align(Alignment.BottomCenter)) { scope.launch { animatePagerToPage(pager, it) } }
        }
    }
}

/** Note at the top of the Widgets tab: the extras some widgets can switch on in Settings. */
@Composable
internal fun ExtensionsBanner() {
    Row(
        Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(20.dp))
            .background(AuroraUi.glassStrong)
            .border(BorderStroke(1.dp, AuroraUi.rim), RoundedCornerShape(20.dp))
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // An accent dot and a 12 dp gap lead into the text.
        Box(Modifier.size(8.dp).clip(CircleShape).background(AuroraUi.accentBrush))
        Spacer(Modifier.width(12.dp))
        Column {
            Text("Extensions", color = AuroraUi.text, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
            Text(
                "Live weather, steps, music and screen time switch on with the optional access in Settings.",
                color = AuroraUi.textSoft,
                fontSize = 12.sp,
            )
        }
    }
}

/** Widgets tab title, with how many widgets there are and how many are placed. */
@Composable
internal fun WidgetsHeader(context: Context, refresh: Int) {
    // Counted again whenever refresh changes.
    val placed = remember(refresh) { placedCount(context) }
    // Widgets.all.size counts widget definitions, while placed counts their instances on the home
    // screen.
    ScreenHeader("Aurora Widgets", "${Widgets.all.size} widgets, $placed on your home screen")
}

/** Scrolling row of folder names; the selected one is filled with the accent. */
@Composable
internal fun FolderChips(selected: String, onSelect: (String) -> Unit) {
    Row(
        Modifier.horizontalScroll(rememberScrollState()),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // Only folder names are used, and a chip is matched to the selection by name.
        Widgets.folders.forEach { (name, _) ->
            val on = name == selected
            Box(
                Modifier
                    .clip(RoundedCornerShape(20.dp))
                    .background(if (on) AuroraUi.accentBrush else SolidColor(AuroraUi.glass))
                    .border(1.dp, if (on) Color.Transparent else AuroraUi.rim, RoundedCornerShape(20.dp))
                    .clickable { onSelect(name) }
                    .padding(horizontal = 16.dp, vertical = 9.dp),
            ) {
                Text(name, color = if (on) Color(0xFF1B1530) else AuroraUi.text, fontSize = 14.sp, fontWeight = FontWeight.Medium)
            }
        }
    }
}

/** One row of up to two widget tiles; a lone tile keeps half the width. */
@Composable
internal fun WidgetRow(defs: List<WidgetDef>, theme: GlassTheme, refresh: Int) {
    // Each tile takes weight 1, so two tiles split the width around the 12 dp gap; a single tile
    // is paired with an equal-weight spacer, and a longer list would share the row equally.
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
        defs.forEach { WidgetTile(it, theme, refresh, Modifier.weight(1f)) }
        if (defs.size == 1) Spacer(Modifier.weight(1f))
    }
}

/** Temperature unit for every weather widget; the data stays in Celsius and is shown in °F when on. */
@Composable
private fun AppearanceCard() {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // fahrenheit is read from TempUnit once, when the card is first composed, and afterwards
    // follows the switch.
    var fahrenheit by remember { mutableStateOf(TempUnit.fahrenheit(context)) }
    AuroraCard {
        Row(Modifier.padding(20.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text("Appearance", color = MaterialTheme.colorScheme.onSurface, fontSize = 18.sp, fontWeight = FontWeight.Medium)
                Text("Show temperatures in °F instead of °C", color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 13.sp)
            }
            // On toggle the local state, the stored unit and the widgets are updated in that
            // order; the refresh runs in the card's scope with the reason "unit", only for widgets
            // that TempUnit.shows accepts.
            Switch(checked = fahrenheit, onCheckedChange = { on ->
                fahrenheit = on
                TempUnit.set(context, on)
                // Redraws the widgets that show a temperature, in the new unit.
                scope.launch { WidgetUpdater.refreshWhere(context.applicationContext, "unit") { TempUnit.shows(it) } }
            })
        }
    }
}
