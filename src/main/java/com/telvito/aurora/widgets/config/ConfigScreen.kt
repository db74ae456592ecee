package com.telvito.aurora.widgets.config

import android.app.DatePickerDialog
import android.graphics.Bitmap
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Slider
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.telvito.aurora.widgets.data.Faith
import com.telvito.aurora.widgets.data.PhotoStore
import com.telvito.aurora.widgets.data.PrayerTimes
import com.telvito.aurora.widgets.data.Rates
import com.telvito.aurora.widgets.locateWidgetsAndTick
import com.telvito.aurora.widgets.painters.AgendaPainter
import com.telvito.aurora.widgets.painters.People
import com.telvito.aurora.widgets.render.BlobShape
import com.telvito.aurora.widgets.render.ClockDesign
import com.telvito.aurora.widgets.theme.GlassTheme
import com.telvito.aurora.widgets.theme.GlassThemes
import com.telvito.aurora.widgets.widget.ExtraState
import com.telvito.aurora.widgets.widget.LauncherFit
import com.telvito.aurora.widgets.widget.WidgetDef
import com.telvito.aurora.widgets.widget.WidgetRenderer
import com.telvito.aurora.widgets.widget.WidgetUpdater
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.time.LocalDate
import kotlin.math.roundToInt

/**
 * The settings of one placed widget under a live preview. Only the sections its [def] asks for
 * are shown. Animation, photo and placement are reported through [onAnim], [onPhoto] and [onFit]
 * as they change; [onSave] gets the theme, shape, city, design, note and extra setting.
 */
@Composable
internal fun ConfigScreen(
    def: WidgetDef,
    boxW: Float,
    boxH: Float,
    initialTheme: GlassTheme,
    initialBlob: BlobShape,
    initialCity: String,
    initialDesign: ClockDesign,
    initialNote: String,
    initialExtra: String,
    initialAnim: Boolean,
    onAnim: (Boolean) -> Unit,
    appWidgetId: Int,
    initialPhoto: String,
    initialPhotoPos: String,
    onPhoto: (String, String) -> Unit,
    initialAnchor: String,
    initialScale: Int,
    onFit: (String, Int, Boolean) -> Unit,
    onSave: (GlassTheme, BlobShape, String, ClockDesign, String, String) -> Unit,
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val theme = remember { mutableStateOf(initialTheme) }
    val blob = remember { mutableStateOf(initialBlob) }
    val design = remember { mutableStateOf(initialDesign) }
    val note = remember { mutableStateOf(initialNote) }
    val extra = remember { mutableStateOf(initialExtra) }
    val cityState = remember { mutableStateOf(initialCity) }
    // A blank city means the widget follows the device's place.
    val autoState = remember { mutableStateOf(initialCity.isBlank()) }
    val anim = remember { mutableStateOf(initialAnim) }
    val photo = remember { mutableStateOf(initialPhoto) }
    val photoPos = remember { mutableStateOf(initialPhotoPos) }
    val anchor = remember { mutableStateOf(initialAnchor) }
    val scale = remember { mutableIntStateOf(initialScale) }
    val applyAll = remember { mutableStateOf(false) }
    val locationTick = remember { mutableIntStateOf(0) }
    // Prayer and Hijri widgets share one app-wide setting (Faith).
    val faith = def.id == "prayer" || def.id == "hijri"
    val method = remember { mutableStateOf(Faith.method(context)) }
    val asr = remember { mutableStateOf(Faith.asr(context)) }
    val hijriShift = remember { mutableIntStateOf(Faith.hijriAdjust(context)) }
    val permissionTick = remember { mutableIntStateOf(0) }
    val accessTick = rememberAccessTick()
    val fit = { onFit(anchor.value, scale.intValue, applyAll.value) }
    // World-clock cities are kept as typed; elsewhere automatic detection saves a blank city.
    val city = if (!def.needsCities && def.usesLocation && autoState.value) "" else cityState.value

    val locationPermission = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) {
        scope.launch { locateWidgetsAndTick(context, locationTick) }
    }
    val calendarPermission = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) {
        permissionTick.intValue = permissionTick.intValue + 1
    }
    val contactsPermission = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) {
        permissionTick.intValue = permissionTick.intValue + 1
    }
    // The picked photo is copied into private storage; that file name is what Memories draws.
    val photoPicker = rememberLauncherForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
        if (uri != null) scope.launch {
            withContext(Dispatchers.IO) { PhotoStore.save(context, uri, appWidgetId) }
                ?.let { photo.value = it; onPhoto(it, photoPos.value) }
        }
    }

    // The artwork's rect inside the launcher's box, as the widget itself places it.
    val placed = remember(anchor.value, scale.intValue) {
        LauncherFit.place(context, def, boxW, boxH, anchor.value, scale.intValue)
    }
    val preview by produceState<Bitmap?>(
        null, theme.value, blob.value, city, design.value, note.value, extra.value, photo.value, photoPos.value, placed,
    ) {
        value = withContext(Dispatchers.Default) {
            WidgetRenderer.render(
                context, def, theme.value, blob.value, city,
                placed.w.coerceAtLeast(1f), placed.h.coerceAtLeast(1f),
                design = design.value, note = note.value,
                state = ExtraState(extra = extra.value, photo = photo.value, photoPos = photoPos.value),
            )
        }
    }

    Column(
        Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background).safeDrawingPadding().padding(16.dp),
    ) {
        Text(def.label, fontSize = 22.sp, fontWeight = FontWeight.Medium, color = MaterialTheme.colorScheme.onSurface)
        Spacer(Modifier.height(10.dp))
        BoxWithConstraints(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
            // The dashed outline marks the launcher's box when the artwork leaves part of it free.
            val roomLeft = placed.w < boxW - 0.5f || placed.h < boxH - 0.5f
            preview?.let { PreviewBoxContent(boxW, boxH, roomLeft, it, placed)(this) }
        }
        Spacer(Modifier.height(10.dp))
        Column(
            Modifier.weight(1f).verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            SmallLabel("Theme")()
            ChoiceGrid(GlassThemes.all.map { it.id to it.label }, 3) { pair, mod ->
                FilterChip(selected = pair.first == theme.value.id, onClick = { theme.value = GlassThemes.byId(pair.first) },
                    label = { ChipLabel(pair.second)() }, modifier = mod)
            }
            SmallLabel("Shape")()
            ChoiceGrid(BlobShape.entries.map { it.id to it.label }, 3) { pair, mod ->
                FilterChip(selected = pair.first == blob.value.id, onClick = { blob.value = BlobShape.byId(pair.first) },
                    label = { ChipLabel(pair.second)() }, modifier = mod)
            }
            if (def.hasDesign) {
                SmallLabel("Clock design")()
                ChoiceGrid(ClockDesign.entries.map { it.id to it.label }, 3) { pair, mod ->
                    FilterChip(selected = pair.first == design.value.id, onClick = { design.value = ClockDesign.byId(pair.first) },
                        label = { ChipLabel(pair.second)() }, modifier = mod)
                }
            }
            if (def.needsCities) {
                CitiesField(cityState)()
            } else if (def.usesLocation) {
                SmallLabel("Place")()
                ConfigScreenAutoRow(context, locationPermission, autoState, locationTick, cityState).Content()
            }
            if (def.needsNote) {
                // Checklists take one task per line, so their field starts taller.
                OutlinedTextField(value = note.value, onValueChange = { note.value = it },
                    modifier = Modifier.fillMaxWidth(), label = { Text(def.noteLabel) },
                    minLines = if (def.checklist) 4 else 1)
            }
            if (def.needsDate) {
                // The date is kept in extra as an ISO string such as "2025-03-31".
                val date = runCatching { LocalDate.parse(extra.value.trim()) }.getOrNull() ?: LocalDate.now()
                SmallLabel("Date")()
                OutlinedButton(onClick = {
                    DatePickerDialog(context, { _, y, m, d -> extra.value = LocalDate.of(y, m + 1, d).toString() },
                        date.year, date.monthValue - 1, date.dayOfMonth).show()
                }) { Text(date.toString()) }
            }
            if (def.id == "currency") {
                // Both grids write the pair to extra as "from,to".
                val (from, to) = Rates.pair(extra.value)
                val codes = Rates.POPULAR.map { it to it }
                SmallLabel("From")()
                ChipGrid(codes, from, to, extra)()
                SmallLabel("To")()
                ConfigChoiceGrid(codes, to, from, extra)()
            }
            if (def.needsStats) {
                SmallLabel("Stats, up to four")()
                val chosen = extra.value.split(',').map { it.trim() }.filter { it.isNotEmpty() }
                CityChoiceGrid(chosen, extra)()
            }
            if (faith) {
                SmallLabel("Calculation method")()
                ChoiceGrid(PrayerTimes.Method.entries.map { it.name to it.label }, 1) { pair, mod ->
                    FilterChip(selected = pair.first == method.value.name, onClick = { method.value = PrayerTimes.Method.valueOf(pair.first) },
                        label = { ChipLabel(pair.second)() }, modifier = mod)
                }
                SmallLabel("Asr")()
                ChoiceGrid(PrayerTimes.Asr.entries.map { it.name to it.label }, 2) { pair, mod ->
                    FilterChip(selected = pair.first == asr.value.name, onClick = { asr.value = PrayerTimes.Asr.valueOf(pair.first) },
                        label = { ChipLabel(pair.second)() }, modifier = mod)
                }
                SmallLabel("Hijri date shift, days")()
                ChoiceGrid((-2..2).map { it.toString() to if (it > 0) "+$it" else "$it" }, 5) { pair, mod ->
                    FilterChip(selected = pair.first.toInt() == hijriShift.intValue, onClick = { hijriShift.intValue = pair.first.toInt() },
                        label = { ChipLabel(pair.second)() }, modifier = mod)
                }
            }
            if (def.needsCalendar) {
                CalendarPermissionRow(remember(permissionTick.intValue) { AgendaPainter.hasPermission(context) }, calendarPermission)()
            }
            if (def.needsContacts) {
                ContactsPermissionRow(remember(permissionTick.intValue) { People.hasPermission(context) }, contactsPermission)()
            }
            for (access in remember { Access.forWidget(def.id).filter { it.offered(context) } }) {
                AccessRow(access, accessTick, permissionTick)()
            }
            if (def.animated) {
                Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
                    Switch(checked = anim.value, onCheckedChange = { anim.value = it; onAnim(it) })
                    Text("Animate", color = MaterialTheme.colorScheme.onSurface)
                }
            }
            if (def.id == "memories") {
                Button(onClick = {
                    photoPicker.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
                }) { Text(if (photo.value.isBlank()) "Choose a photo" else "Change photo") }
                SmallLabel("Photo position")()
                ChoiceGrid(listOf("top" to "Top", "center" to "Center", "bottom" to "Bottom"), 3) { pair, mod ->
                    FilterChip(selected = pair.first == photoPos.value,
                        onClick = { photoPos.value = pair.first; onPhoto(photo.value, pair.first) },
                        label = { ChipLabel(pair.second)() }, modifier = mod)
                }
            }
            SmallLabel("Placement")()
            ChoiceGrid(LauncherFit.Anchor.entries.map { it.id to it.label }, 3) { pair, mod ->
                FilterChip(selected = pair.first == anchor.value, onClick = { anchor.value = pair.first; fit() },
                    label = { ChipLabel(pair.second)() }, modifier = mod)
            }
            SmallLabel("Size ${scale.intValue}%")()
            Slider(value = scale.intValue.toFloat(), onValueChange = { scale.intValue = it.roundToInt(); fit() },
                valueRange = LauncherFit.MIN_SCALE.toFloat()..LauncherFit.MAX_SCALE.toFloat(),
                steps = (LauncherFit.MAX_SCALE - LauncherFit.MIN_SCALE) / 5 - 1)
            Row(verticalAlignment = Alignment.CenterVertically) {
                Checkbox(checked = applyAll.value, onCheckedChange = { applyAll.value = it; fit() })
                Text("Apply to all widgets", color = MaterialTheme.colorScheme.onSurface)
            }
            Button(modifier = Modifier.fillMaxWidth(), onClick = {
                if (faith) {
                    Faith.set(context, method.value, asr.value, hijriShift.intValue)
                    // Every placed prayer and Hijri widget redraws, in a scope that outlives this screen.
                    val app = context.applicationContext
                    CoroutineScope(SupervisorJob() + Dispatchers.Default).launch {
                        WidgetUpdater.refreshWhere(app, "faith") { it.id == "prayer" || it.id == "hijri" }
                    }
                }
                onSave(theme.value, blob.value, city, design.value, note.value, extra.value)
            }) { Text("Save") }
        }
    }
}
