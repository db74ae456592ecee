/*
 * Holds the catalogue of home-screen widgets: a list of WidgetDef entries and a grouping of their
 * ids into named folders. Each entry ties one string id and label to a painter, a BlobShape, a
 * boolean, an integer, a widget class, a receiver class and two float values, plus optional named
 * flags and lambdas. The folders refer to entries only by id string, so byId is what turns a
 * folder's ids back into definitions. Every id in every folder matches an id in all. Lookups by id
 * or by receiver class name are linear scans over all, in declaration order.
 */
package com.telvito.aurora.widgets.widget

import android.content.Intent
import android.net.Uri

import com.telvito.aurora.widgets.CompassActivity
import com.telvito.aurora.widgets.data.Rates
import com.telvito.aurora.widgets.data.Steps
import com.telvito.aurora.widgets.painters.ActivityDotsPainter
import com.telvito.aurora.widgets.painters.AgendaPainter
import com.telvito.aurora.widgets.painters.AnalogPainter
import com.telvito.aurora.widgets.painters.AppIconPainter
import com.telvito.aurora.widgets.painters.AppPlusPainter
import com.telvito.aurora.widgets.painters.AssistantPainter
import com.telvito.aurora.widgets.painters.BatteryCellsPainter
import com.telvito.aurora.widgets.painters.BatteryDetailsPainter
import com.telvito.aurora.widgets.painters.BatteryDotsPainter
import com.telvito.aurora.widgets.painters.BatteryPainter
import com.telvito.aurora.widgets.painters.BooBatteryPainter
import com.telvito.aurora.widgets.painters.CalendarPainter
import com.telvito.aurora.widgets.painters.CaloriesRingPainter
import com.telvito.aurora.widgets.painters.CashHudPainter
import com.telvito.aurora.widgets.painters.ChecklistPainter
import com.telvito.aurora.widgets.painters.ClockWeatherPainter
import com.telvito.aurora.widgets.painters.CompassPainter
import com.telvito.aurora.widgets.painters.ControlCenterPainter
import com.telvito.aurora.widgets.painters.CountdownPainter
import com.telvito.aurora.widgets.painters.CurrencyPainter
import com.telvito.aurora.widgets.painters.DashboardPainter
import com.telvito.aurora.widgets.painters.DatePosterPainter
import com.telvito.aurora.widgets.painters.DayProgressPainter
import com.telvito.aurora.widgets.painters.DayStatsPainter
import com.telvito.aurora.widgets.painters.DeviceBatteryPainter
import com.telvito.aurora.widgets.painters.DevicePainter
import com.telvito.aurora.widgets.painters.DexClockPainter
import com.telvito.aurora.widgets.painters.DicePainter
import com.telvito.aurora.widgets.painters.DigitalPainter
import com.telvito.aurora.widgets.painters.DotBatteryPainter
import com.telvito.aurora.widgets.painters.DotClockPainter
import com.telvito.aurora.widgets.painters.DotDockPainter
import com.telvito.aurora.widgets.painters.DotScreenTimePainter
import com.telvito.aurora.widgets.painters.DotStepsPainter
import com.telvito.aurora.widgets.painters.DotWeatherPainter
import com.telvito.aurora.widgets.painters.DynamicBarPainter
import com.telvito.aurora.widgets.painters.FillTypePainter
import com.telvito.aurora.widgets.painters.FlipClockPainter
import com.telvito.aurora.widgets.painters.FluxClockPainter
import com.telvito.aurora.widgets.painters.FluxDevicesPainter
import com.telvito.aurora.widgets.painters.FluxMusicPainter
import com.telvito.aurora.widgets.painters.FocusPainter
import com.telvito.aurora.widgets.painters.ForecastPainter
import com.telvito.aurora.widgets.painters.GoogleBarPainter
import com.telvito.aurora.widgets.painters.GreetingPainter
import com.telvito.aurora.widgets.painters.HabitPainter
import com.telvito.aurora.widgets.painters.HauntedNightPainter
import com.telvito.aurora.widgets.painters.HeadphonesPainter
import com.telvito.aurora.widgets.painters.HeatBatteryPainter
import com.telvito.aurora.widgets.painters.HeistCountdownPainter
import com.telvito.aurora.widgets.painters.HelloPainter
import com.telvito.aurora.widgets.painters.HijriPainter
import com.telvito.aurora.widgets.painters.HorizonPainter
import com.telvito.aurora.widgets.painters.HourlyPainter
import com.telvito.aurora.widgets.painters.HubPainter
import com.telvito.aurora.widgets.painters.IconDockPainter
import com.telvito.aurora.widgets.painters.JackClockPainter
import com.telvito.aurora.widgets.painters.KickoffTimerPainter
import com.telvito.aurora.widgets.painters.LetterPainter
import com.telvito.aurora.widgets.painters.MemoriesPainter
import com.telvito.aurora.widgets.painters.MonoIconPainter
import com.telvito.aurora.widgets.painters.MonthEventsPainter
import com.telvito.aurora.widgets.painters.MonthPainter
import com.telvito.aurora.widgets.painters.MoonPainter
import com.telvito.aurora.widgets.painters.MusicPainter
import com.telvito.aurora.widgets.painters.NotePainter
import com.telvito.aurora.widgets.painters.NovaWeatherPainter
import com.telvito.aurora.widgets.painters.OrbitPainter
import com.telvito.aurora.widgets.painters.PeopleTileSet
import com.telvito.aurora.widgets.painters.PetPainter
import com.telvito.aurora.widgets.painters.PetStepsPainter
import com.telvito.aurora.widgets.painters.PitchClockPainter
import com.telvito.aurora.widgets.painters.PitchStepsPainter
import com.telvito.aurora.widgets.painters.PotionStepsPainter
import com.telvito.aurora.widgets.painters.PrayerPainter
import com.telvito.aurora.widgets.painters.QuickToggles
import com.telvito.aurora.widgets.painters.QuotePainter
import com.telvito.aurora.widgets.painters.RadarClockPainter
import com.telvito.aurora.widgets.painters.RingsPainter
import com.telvito.aurora.widgets.painters.RoboBatteryPainter
import com.telvito.aurora.widgets.painters.RoboClockPainter
import com.telvito.aurora.widgets.painters.RoboNotePainter
import com.telvito.aurora.widgets.painters.RoboWeatherPainter
import com.telvito.aurora.widgets.painters.ScorePadPainter
import com.telvito.aurora.widgets.painters.ScoreboardClockPainter
import com.telvito.aurora.widgets.painters.ScreenTimePainter
import com.telvito.aurora.widgets.painters.ScreenWeekPainter
import com.telvito.aurora.widgets.painters.SearchPainter
import com.telvito.aurora.widgets.painters.SpiderCountdownPainter
import com.telvito.aurora.widgets.painters.StackedClockPainter
import com.telvito.aurora.widgets.painters.StadiumWeatherPainter
import com.telvito.aurora.widgets.painters.StaminaBarPainter
import com.telvito.aurora.widgets.painters.StatsBoardPainter
import com.telvito.aurora.widgets.painters.StepWeekPainter
import com.telvito.aurora.widgets.painters.StepsPainter
import com.telvito.aurora.widgets.painters.StorageBarPainter
import com.telvito.aurora.widgets.painters.SunPainter
import com.telvito.aurora.widgets.painters.SunsetCoastPainter
import com.telvito.aurora.widgets.painters.SweepClockPainter
import com.telvito.aurora.widgets.painters.SystemBarsPainter
import com.telvito.aurora.widgets.painters.TasbeehPainter
import com.telvito.aurora.widgets.painters.TicketClockPainter
import com.telvito.aurora.widgets.painters.TilePainter
import com.telvito.aurora.widgets.painters.TileSets
import com.telvito.aurora.widgets.painters.TilesPainter
import com.telvito.aurora.widgets.painters.TodayPainter
import com.telvito.aurora.widgets.painters.TodayTimelinePainter
import com.telvito.aurora.widgets.painters.TodoPainter
import com.telvito.aurora.widgets.painters.UnlocksLinePainter
import com.telvito.aurora.widgets.painters.UnlocksPainter
import com.telvito.aurora.widgets.painters.VersePainter
import com.telvito.aurora.widgets.painters.VolumeBatteryPainter
import com.telvito.aurora.widgets.painters.WaterPainter
import com.telvito.aurora.widgets.painters.WaterRingPainter
import com.telvito.aurora.widgets.painters.WeatherCardPainter
import com.telvito.aurora.widgets.painters.WeatherDetailsPainter
import com.telvito.aurora.widgets.painters.WeatherHoursPainter
import com.telvito.aurora.widgets.painters.WeatherStatsPainter
import com.telvito.aurora.widgets.painters.WeekAheadPainter
import com.telvito.aurora.widgets.painters.WeekPainter
import com.telvito.aurora.widgets.painters.WordClockPainter
import com.telvito.aurora.widgets.painters.WorldClockPainter
import com.telvito.aurora.widgets.painters.YearProgressPainter
import com.telvito.aurora.widgets.render.BlobShape
import com.telvito.aurora.widgets.render.ClockDesign

/**
 * A Kotlin object, so folders and all are built once, on the first access to any member, and then
 * shared by every caller. folders is a list of pairs rather than a map. That keeps the folder
 * order exactly as written, but finding a folder by name needs a scan, and a repeated name would
 * not replace the earlier pair. all fixes the order in which byId and byReceiver try entries. The
 * two lists are independent: an entry in all that no folder names is still found by byId, but it
 * shows up in no folder.
 */
object Widgets {

    /** Widget ids grouped into named folders. */
    val folders = listOf(
        "Smart" to listOf("dynamicbar", "pet", "dashboard", "month", "todo", "petsteps", "rings"),
        "Robots" to listOf("robobattery", "roboclock", "roboweather", "robonote"),
        "Pulse" to listOf(
            "stepweek", "calring", "waterring", "screenweek", "unlockline",
            "activitydots", "batdots", "weekahead", "daystats", "timeline",
        ),
        "Football" to listOf("scoreboard", "stadium", "stamina", "scorepad", "kickoff", "pitchclock", "pitchsteps"),
        "Neon Heist" to listOf("dexclock", "novaweather", "heat", "radar", "neoncoast", "cashhud", "heist"),
        "Halloween" to listOf("jack", "boo", "potion", "haunted", "spookydays"),
        "Time" to listOf(
            "sweep", "ticket", "clockweather", "flip", "stacked",
            "analog_s", "analog_m", "analog_w", "digital", "tiles", "wordclock", "world",
        ),
        "Plan" to listOf("monthnext", "currency", "today", "week", "calendar", "agenda", "tasks", "countdown", "year", "water"),
        "Device" to listOf("batorb", "devbat", "sysbars", "battery", "storage", "screentime", "unlocks", "volbat", "batstats", "device", "stats", "compass"),
        "Sky" to listOf("horizon", "wxhours", "weather", "hourly", "wdetails", "forecast", "sun", "wstats", "moon"),
        "Life" to listOf("music", "steps", "memories"),
        "Type" to listOf("hello", "filltype", "orbit", "poster", "greeting", "note", "quote"),
        "Dot" to listOf("headphones", "dotclock", "dotweather", "dotbattery", "dotsteps", "dotscreen"),
        "Faith" to listOf("prayer", "hijri", "verse", "tasbeeh"),
        "Fun" to listOf("hub", "letter", "dayring", "focus", "habit", "dice"),
        "Flux" to listOf("fluxclock", "fluxmusic", "fluxdevices"),
        "Icons" to listOf("dotdock", "googlebar", "monoicon", "appicon", "appplus"),
        "Shortcuts" to listOf("control", "search", "assistant", "icondock", "folder", "people", "toggles"),
    )

    /**
     * Positional arguments come first and named ones follow, and any named argument left out keeps
     * its default in WidgetDef. The clickIntent lambdas receive a Context, as the compass entry
     * shows by passing it to the Intent constructor. They build a new Intent on each call, so the
     * agenda URI reads System.currentTimeMillis() when tapped, not when this list is built.
     * FLAG_ACTIVITY_NEW_TASK is added because these intents start activities from a Context that
     * is not an Activity. The TilePainter entries pass the same set to the painter and to tiles,
     * so both always describe the same tiles. The fully qualified Steps.refresh calls reach the
     * same imported Steps.
     */
    val all = listOf(
        WidgetDef("analog_s", "Analog clock S", AnalogPainter, BlobShape.Squircle, false, 1,
            AnalogSmallWidget::class.java, AnalogSmallReceiver::class.java, 160f, 160f,
            clickIntent = { Spots.intent(it, "clock") }, hasDesign = true, defaultDesign = ClockDesign.Classic),
        WidgetDef("analog_m", "Analog clock M", AnalogPainter, BlobShape.Soft, false, 1,
            AnalogMediumWidget::class.java, AnalogMediumReceiver::class.java, 240f, 240f,
            clickIntent = { Spots.intent(it, "clock") }, hasDesign = true, defaultDesign = ClockDesign.Roman),
        WidgetDef("analog_w", "Analog clock wide", AnalogPainter, BlobShape.Notch, false, 1,
            AnalogWideWidget::class.java, AnalogWideReceiver::class.java, 320f, 80f,
            clickIntent = { Spots.intent(it, "clock") }, hasDesign = true, defaultDesign = ClockDesign.Minimal,
            knob = "clock"),
        WidgetDef("digital", "Digital clock", DigitalPainter, BlobShape.Soft, false, 1,
            DigitalClockWidget::class.java, DigitalClockReceiver::class.java, 320f, 160f,
            clickIntent = { Spots.intent(it, "clock") }),
        WidgetDef("tiles", "Tile clock", TilesPainter, BlobShape.Soft, false, 1,
            TilesClockWidget::class.java, TilesClockReceiver::class.java, 160f, 160f,
            clickIntent = { Spots.intent(it, "clock") }),
        WidgetDef("world", "World clock", WorldClockPainter, BlobShape.Soft, false, 1,
            WorldClockWidget::class.java, WorldClockReceiver::class.java, 240f, 160f,
            clickIntent = { Spots.intent(it, "clock") }, needsCities = true),

        WidgetDef("calendar", "Date card", CalendarPainter, BlobShape.Soft, false, 15,
            DateCardWidget::class.java, DateCardReceiver::class.java, 160f, 160f,
            clickIntent = { Spots.intent(it, "calendar") }),
        WidgetDef("week", "Week strip", WeekPainter, BlobShape.Pill, false, 15,
            WeekStripWidget::class.java, WeekStripReceiver::class.java, 320f, 80f,
            clickIntent = { Spots.intent(it, "calendar") }),
        WidgetDef("agenda", "Up next", AgendaPainter, BlobShape.Tab, false, 10,
            AgendaWidget::class.java, AgendaReceiver::class.java, 240f, 160f,
            clickIntent = {
                Intent(Intent.ACTION_VIEW, Uri.parse("content://com.android.calendar/time/${System.currentTimeMillis()}"))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }, needsCalendar = true),

        WidgetDef("battery", "Battery tank", BatteryPainter, BlobShape.Soft, false, 1,
            BatteryTankWidget::class.java, BatteryTankReceiver::class.java, 160f, 160f,
            clickIntent = { Spots.intent(it, "battery") }),
        WidgetDef("volbat", "Volume", VolumeBatteryPainter, BlobShape.Soft, false, 1,
            VolumeBatteryWidget::class.java, VolumeBatteryReceiver::class.java, 160f, 160f,
            volumeControls = true),
        WidgetDef("device", "Device gauges", DevicePainter, BlobShape.Soft, false, 1,
            DeviceGaugesWidget::class.java, DeviceGaugesReceiver::class.java, 320f, 160f,
            clickIntent = { Spots.intent(it, "storage") }),

        WidgetDef("compass", "Compass", CompassPainter, BlobShape.Squircle, false, 0,
            CompassDialWidget::class.java, CompassDialReceiver::class.java, 160f, 160f,
            clickIntent = { Intent(it, CompassActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) },
            needsHeading = true),

        WidgetDef("weather", "Weather card", WeatherCardPainter, BlobShape.Notch, true, 10,
            WeatherCardWidget::class.java, WeatherCardReceiver::class.java, 160f, 160f,
            knob = "weather"),
        WidgetDef("forecast", "Forecast strip", ForecastPainter, BlobShape.Pill, true, 10,
            ForecastStripWidget::class.java, ForecastStripReceiver::class.java, 320f, 80f),
        WidgetDef("sun", "Sun arc", SunPainter, BlobShape.Wave, true, 10,
            SunArcWidget::class.java, SunArcReceiver::class.java, 320f, 80f),

        WidgetDef("wordclock", "Word clock", WordClockPainter, BlobShape.Soft, false, 1,
            WordClockWidget::class.java, WordClockReceiver::class.java, 160f, 160f,
            clickIntent = { Spots.intent(it, "clock") }),
        WidgetDef("poster", "Date poster", DatePosterPainter, BlobShape.Soft, false, 15,
            DatePosterWidget::class.java, DatePosterReceiver::class.java, 160f, 160f,
            clickIntent = { Spots.intent(it, "calendar") }),
        WidgetDef("greeting", "Greeting", GreetingPainter, BlobShape.Soft, false, 15,
            GreetingWidget::class.java, GreetingReceiver::class.java, 320f, 160f,
            needsNote = true, noteLabel = "Your name (optional)"),
        WidgetDef("year", "Year progress", YearProgressPainter, BlobShape.Soft, false, 60,
            YearProgressWidget::class.java, YearProgressReceiver::class.java, 160f, 160f,
            clickIntent = { Spots.intent(it, "calendar") }),
        WidgetDef("note", "Note", NotePainter, BlobShape.Soft, false, 0,
            NoteWidget::class.java, NoteReceiver::class.java, 160f, 160f, needsNote = true),
        WidgetDef("quote", "Daily proverb", QuotePainter, BlobShape.Soft, false, 60,
            QuoteWidget::class.java, QuoteReceiver::class.java, 240f, 160f),

        WidgetDef("flip", "Split clock", FlipClockPainter, BlobShape.Soft, false, 1,
            FlipClockWidget::class.java, FlipClockReceiver::class.java, 160f, 160f,
            clickIntent = { Spots.intent(it, "clock") }),

        WidgetDef("batstats", "Battery details", BatteryDetailsPainter, BlobShape.Soft, false, 1,
            BatteryDetailsWidget::class.java, BatteryDetailsReceiver::class.java, 160f, 160f,
            clickIntent = { Spots.intent(it, "battery") }),

        WidgetDef("wstats", "Weather stats", WeatherStatsPainter, BlobShape.Soft, true, 10,
            WeatherStatsWidget::class.java, WeatherStatsReceiver::class.java, 240f, 160f),

        WidgetDef("today", "Today and next event", TodayPainter, BlobShape.Step, false, 10,
            TodayCardWidget::class.java, TodayCardReceiver::class.java, 160f, 160f, needsCalendar = true),

        WidgetDef("moon", "Moon phase", MoonPainter, BlobShape.Squircle, false, 60,
            MoonPhaseWidget::class.java, MoonPhaseReceiver::class.java, 160f, 160f),

        WidgetDef("stats", "Stats board", StatsBoardPainter, BlobShape.Soft, true, 1,
            StatsBoardWidget::class.java, StatsBoardReceiver::class.java, 240f, 160f,
            clickIntent = { Spots.intent(it, "battery") }, needsStats = true),

        WidgetDef("toggles", "Quick toggles", TilePainter(QuickToggles.set), BlobShape.Soft, false, 1,
            QuickTogglesWidget::class.java, QuickTogglesReceiver::class.java, 240f, 160f, tiles = QuickToggles.set),
        WidgetDef("tasks", "Checklist", ChecklistPainter, BlobShape.Tab, false, 0,
            ChecklistWidget::class.java, ChecklistReceiver::class.java, 160f, 160f, needsNote = true,
            checklist = true, noteLabel = "Tasks, one per line"),
        WidgetDef("water", "Water tracker", WaterPainter, BlobShape.Squircle, false, 0,
            WaterGlassWidget::class.java, WaterGlassReceiver::class.java, 160f, 160f, waterTap = true),
        WidgetDef("countdown", "Countdown", CountdownPainter, BlobShape.Soft, false, 60,
            CountdownWidget::class.java, CountdownReceiver::class.java, 160f, 160f, needsNote = true,
            needsDate = true, noteLabel = "Event name"),

        WidgetDef("folder", "App folder", TilePainter(TileSets.folder), BlobShape.Tab, false, 0,
            AppFolderWidget::class.java, AppFolderReceiver::class.java, 240f, 160f, tiles = TileSets.folder),

        WidgetDef("people", "Favorites", TilePainter(PeopleTileSet.set), BlobShape.Soft, false, 0,
            PeopleWidget::class.java, PeopleReceiver::class.java, 240f, 160f, tiles = PeopleTileSet.set,
            needsContacts = true),

        WidgetDef("devbat", "Device batteries", DeviceBatteryPainter, BlobShape.Pill, false, 5,
            DeviceBatteriesWidget::class.java, DeviceBatteriesReceiver::class.java, 160f, 80f),

        WidgetDef("clockweather", "Clock and weather", ClockWeatherPainter, BlobShape.Step, true, 1,
            ClockWeatherWidget::class.java, ClockWeatherReceiver::class.java, 320f, 160f),

        WidgetDef("music", "Music", MusicPainter, BlobShape.Soft, false, 1,
            MusicPlayerWidget::class.java, MusicPlayerReceiver::class.java, 160f, 160f),

        WidgetDef("steps", "Steps", StepsPainter, BlobShape.Soft, false, 15,
            StepsRingWidget::class.java, StepsRingReceiver::class.java, 160f, 160f,
            prefetch = { Steps.refresh(it) }),

        WidgetDef("stacked", "Stacked clock", StackedClockPainter, BlobShape.Squircle, false, 1,
            StackedClockWidget::class.java, StackedClockReceiver::class.java, 160f, 160f),

        WidgetDef("memories", "Gallery", MemoriesPainter, BlobShape.Soft, false, 60,
            MemoriesWidget::class.java, MemoriesReceiver::class.java, 160f, 160f),

        WidgetDef("assistant", "Assistant", AssistantPainter, BlobShape.Soft, false, 0,
            AssistantWidget::class.java, AssistantReceiver::class.java, 160f, 160f),

        WidgetDef("screentime", "Screen time", ScreenTimePainter, BlobShape.Soft, false, 15,
            ScreenTimeWidget::class.java, ScreenTimeReceiver::class.java, 160f, 160f),
        WidgetDef("unlocks", "Unlocks", UnlocksPainter, BlobShape.Soft, false, 15,
            UnlocksWidget::class.java, UnlocksReceiver::class.java, 160f, 160f),
        WidgetDef("storage", "Storage", StorageBarPainter, BlobShape.Notch, false, 30,
            StorageBarWidget::class.java, StorageBarReceiver::class.java, 240f, 80f,
            clickIntent = { Spots.intent(it, "storage") }, knob = "storage"),
        WidgetDef("dotclock", "Dot clock", DotClockPainter, BlobShape.Soft, false, 1,
            DotClockWidget::class.java, DotClockReceiver::class.java, 160f, 160f),
        WidgetDef("dotweather", "Dot weather", DotWeatherPainter, BlobShape.Soft, true, 10,
            DotWeatherWidget::class.java, DotWeatherReceiver::class.java, 160f, 160f),
        WidgetDef("dotbattery", "Dot battery", DotBatteryPainter, BlobShape.Soft, false, 1,
            DotBatteryWidget::class.java, DotBatteryReceiver::class.java, 160f, 160f),
        WidgetDef("headphones", "Headphones", HeadphonesPainter, BlobShape.Soft, false, 1,
            HeadphonesWidget::class.java, HeadphonesReceiver::class.java, 160f, 160f),
        WidgetDef("dotsteps", "Dot steps", DotStepsPainter, BlobShape.Soft, false, 15,
            DotStepsWidget::class.java, DotStepsReceiver::class.java, 160f, 160f,
            prefetch = { Steps.refresh(it) }),
        WidgetDef("dotscreen", "Dot screen time", DotScreenTimePainter, BlobShape.Soft, false, 15,
            DotScreenTimeWidget::class.java, DotScreenTimeReceiver::class.java, 160f, 160f),

        WidgetDef("fluxclock", "Long clock", FluxClockPainter, BlobShape.Soft, false, 1,
            FluxClockWidget::class.java, FluxClockReceiver::class.java, 320f, 160f),
        WidgetDef("fluxmusic", "Round player", FluxMusicPainter, BlobShape.Soft, false, 1,
            FluxMusicWidget::class.java, FluxMusicReceiver::class.java, 160f, 160f),
        WidgetDef("fluxdevices", "My devices", FluxDevicesPainter, BlobShape.Soft, false, 5,
            FluxDevicesWidget::class.java, FluxDevicesReceiver::class.java, 160f, 160f),

        WidgetDef("hub", "Hub", HubPainter, BlobShape.Soft, true, 1,
            HubWidget::class.java, HubReceiver::class.java, 320f, 160f, needsCalendar = true),
        WidgetDef("hourly", "Hourly weather", HourlyPainter, BlobShape.Soft, true, 10,
            HourlyWidget::class.java, HourlyReceiver::class.java, 320f, 160f),
        WidgetDef("wdetails", "Weather details", WeatherDetailsPainter, BlobShape.Soft, true, 10,
            WeatherDetailsWidget::class.java, WeatherDetailsReceiver::class.java, 160f, 160f),
        WidgetDef("sysbars", "System bars", SystemBarsPainter, BlobShape.Soft, false, 5,
            SystemBarsWidget::class.java, SystemBarsReceiver::class.java, 160f, 160f),

        WidgetDef("letter", "Letter", LetterPainter, BlobShape.Soft, false, 10,
            LetterWidget::class.java, LetterReceiver::class.java, 160f, 160f, needsCalendar = true),
        WidgetDef("dayring", "Day progress", DayProgressPainter, BlobShape.Soft, false, 5,
            DayRingWidget::class.java, DayRingReceiver::class.java, 160f, 160f),
        WidgetDef("focus", "Focus timer", FocusPainter, BlobShape.Squircle, false, 1,
            FocusTimerWidget::class.java, FocusTimerReceiver::class.java, 160f, 160f),
        WidgetDef("dice", "Dice", DicePainter, BlobShape.Squircle, false, 0,
            DiceWidget::class.java, DiceReceiver::class.java, 160f, 160f),

        WidgetDef("habit", "Habit", HabitPainter, BlobShape.Soft, false, 30,
            HabitWidget::class.java, HabitReceiver::class.java, 240f, 160f, needsNote = true,
            noteLabel = "Your habit, e.g. Read 10 pages"),
        WidgetDef("tasbeeh", "Tasbeeh", TasbeehPainter, BlobShape.Squircle, false, 0,
            TasbeehWidget::class.java, TasbeehReceiver::class.java, 160f, 160f),

        WidgetDef("appicon", "App icon", AppIconPainter, BlobShape.Squircle, false, 0,
            AppIconWidget::class.java, AppIconReceiver::class.java, 80f, 80f),
        WidgetDef("icondock", "Dock", IconDockPainter, BlobShape.Pill, false, 0,
            IconDockWidget::class.java, IconDockReceiver::class.java, 320f, 80f),

        WidgetDef("appplus", "App with shortcuts", AppPlusPainter, BlobShape.Soft, false, 0,
            AppPlusWidget::class.java, AppPlusReceiver::class.java, 160f, 160f),

        WidgetDef("pet", "Pet", PetPainter, BlobShape.Soft, false, 15,
            PetWidget::class.java, PetReceiver::class.java, 160f, 160f, needsNote = true,
            noteLabel = "Your pet's name (optional)"),
        WidgetDef("dashboard", "Dashboard", DashboardPainter, BlobShape.Soft, true, 1,
            DashboardWidget::class.java, DashboardReceiver::class.java, 320f, 160f,
            prefetch = { com.telvito.aurora.widgets.data.Steps.refresh(it) }),
        WidgetDef("month", "Month calendar", MonthPainter, BlobShape.Soft, false, 60,
            MonthCalendarWidget::class.java, MonthCalendarReceiver::class.java, 160f, 160f),
        WidgetDef("todo", "To-do list", TodoPainter, BlobShape.Soft, false, 0,
            TodoListWidget::class.java, TodoListReceiver::class.java, 160f, 160f, needsNote = true,
            noteLabel = "Tasks, one per line"),
        WidgetDef("petsteps", "Step buddy", PetStepsPainter, BlobShape.Soft, false, 15,
            PetStepsWidget::class.java, PetStepsReceiver::class.java, 160f, 160f,
            prefetch = { com.telvito.aurora.widgets.data.Steps.refresh(it) }),
        WidgetDef("robobattery", "Bolt", RoboBatteryPainter, BlobShape.Soft, false, 15,
            RoboBatteryWidget::class.java, RoboBatteryReceiver::class.java, 160f, 160f),
        WidgetDef("roboclock", "Beep", RoboClockPainter, BlobShape.Soft, false, 1,
            RoboClockWidget::class.java, RoboClockReceiver::class.java, 160f, 160f),
        WidgetDef("roboweather", "Sunny", RoboWeatherPainter, BlobShape.Soft, true, 10,
            RoboWeatherWidget::class.java, RoboWeatherReceiver::class.java, 160f, 160f),
        WidgetDef("robonote", "Memo", RoboNotePainter, BlobShape.Soft, false, 30,
            RoboNoteWidget::class.java, RoboNoteReceiver::class.java, 160f, 160f, needsNote = true,
            noteLabel = "What should Memo say?"),
        WidgetDef("rings", "Rings", RingsPainter, BlobShape.Pill, false, 5,
            RingsWidget::class.java, RingsReceiver::class.java, 320f, 80f,
            prefetch = { com.telvito.aurora.widgets.data.Steps.refresh(it) }),
        WidgetDef("filltype", "Fill type", FillTypePainter, BlobShape.Soft, false, 15,
            FillTypeWidget::class.java, FillTypeReceiver::class.java, 160f, 160f),
        WidgetDef("orbit", "Orbit", OrbitPainter, BlobShape.Squircle, false, 1,
            OrbitDateWidget::class.java, OrbitDateReceiver::class.java, 160f, 160f),
        WidgetDef("jack", "Jack", JackClockPainter, BlobShape.Soft, false, 1,
            JackClockWidget::class.java, JackClockReceiver::class.java, 160f, 160f),
        WidgetDef("boo", "Boo", BooBatteryPainter, BlobShape.Soft, false, 15,
            BooBatteryWidget::class.java, BooBatteryReceiver::class.java, 160f, 160f),
        WidgetDef("potion", "Potion", PotionStepsPainter, BlobShape.Soft, false, 5,
            PotionStepsWidget::class.java, PotionStepsReceiver::class.java, 160f, 160f,
            prefetch = { com.telvito.aurora.widgets.data.Steps.refresh(it) }),
        WidgetDef("haunted", "Haunted night", HauntedNightPainter, BlobShape.Soft, false, 30,
            HauntedNightWidget::class.java, HauntedNightReceiver::class.java, 320f, 160f),
        WidgetDef("spookydays", "Spider countdown", SpiderCountdownPainter, BlobShape.Soft, false, 60,
            SpiderCountdownWidget::class.java, SpiderCountdownReceiver::class.java, 160f, 160f),
        WidgetDef("heat", "Heat meter", HeatBatteryPainter, BlobShape.Soft, false, 15,
            HeatBatteryWidget::class.java, HeatBatteryReceiver::class.java, 160f, 160f),
        WidgetDef("radar", "Radar clock", RadarClockPainter, BlobShape.Soft, false, 1,
            RadarClockWidget::class.java, RadarClockReceiver::class.java, 160f, 160f),
        WidgetDef("neoncoast", "Sunset coast", SunsetCoastPainter, BlobShape.Soft, true, 30,
            SunsetCoastWidget::class.java, SunsetCoastReceiver::class.java, 320f, 160f),
        WidgetDef("cashhud", "Cash & health", CashHudPainter, BlobShape.Soft, false, 5,
            CashHudWidget::class.java, CashHudReceiver::class.java, 320f, 160f,
            prefetch = { com.telvito.aurora.widgets.data.Steps.refresh(it) }),
        WidgetDef("heist", "Next mission", HeistCountdownPainter, BlobShape.Soft, false, 15,
            HeistCountdownWidget::class.java, HeistCountdownReceiver::class.java, 160f, 160f,
            needsCalendar = true),
        WidgetDef("dexclock", "Dex clock", DexClockPainter, BlobShape.Soft, false, 1,
            DexClockWidget::class.java, DexClockReceiver::class.java, 320f, 160f),
        WidgetDef("novaweather", "Neon weather", NovaWeatherPainter, BlobShape.Soft, true, 30,
            NovaWeatherWidget::class.java, NovaWeatherReceiver::class.java, 320f, 160f),
        WidgetDef("stepweek", "Step week", StepWeekPainter, BlobShape.Soft, false, 15,
            StepWeekWidget::class.java, StepWeekReceiver::class.java, 320f, 160f,
            prefetch = { com.telvito.aurora.widgets.data.Steps.refresh(it) }),
        WidgetDef("calring", "Calories", CaloriesRingPainter, BlobShape.Soft, false, 15,
            CaloriesRingWidget::class.java, CaloriesRingReceiver::class.java, 160f, 160f,
            prefetch = { com.telvito.aurora.widgets.data.Steps.refresh(it) }),
        WidgetDef("waterring", "Water ring", WaterRingPainter, BlobShape.Soft, false, 0,
            WaterRingWidget::class.java, WaterRingReceiver::class.java, 160f, 160f, waterTap = true),
        WidgetDef("screenweek", "Screen week", ScreenWeekPainter, BlobShape.Soft, false, 30,
            ScreenWeekWidget::class.java, ScreenWeekReceiver::class.java, 160f, 160f),
        WidgetDef("unlockline", "Unlocks", UnlocksLinePainter, BlobShape.Soft, false, 30,
            UnlocksLineWidget::class.java, UnlocksLineReceiver::class.java, 160f, 160f),
        WidgetDef("activitydots", "Activity", ActivityDotsPainter, BlobShape.Soft, false, 15,
            ActivityDotsWidget::class.java, ActivityDotsReceiver::class.java, 320f, 160f,
            prefetch = { com.telvito.aurora.widgets.data.Steps.refresh(it) }),
        WidgetDef("batdots", "Battery dots", BatteryDotsPainter, BlobShape.Soft, false, 15,
            BatteryDotsWidget::class.java, BatteryDotsReceiver::class.java, 160f, 160f),
        WidgetDef("weekahead", "Week ahead", WeekAheadPainter, BlobShape.Soft, false, 60,
            WeekAheadWidget::class.java, WeekAheadReceiver::class.java, 320f, 160f, needsCalendar = true),
        WidgetDef("daystats", "Day stats", DayStatsPainter, BlobShape.Soft, false, 15,
            DayStatsWidget::class.java, DayStatsReceiver::class.java, 320f, 160f,
            prefetch = { com.telvito.aurora.widgets.data.Steps.refresh(it) }),
        WidgetDef("timeline", "Today timeline", TodayTimelinePainter, BlobShape.Soft, false, 15,
            TodayTimelineWidget::class.java, TodayTimelineReceiver::class.java, 320f, 160f, needsCalendar = true),
        WidgetDef("dotdock", "Dotted dock", DotDockPainter, BlobShape.Pill, false, 0,
            DotDockWidget::class.java, DotDockReceiver::class.java, 320f, 80f),
        WidgetDef("scoreboard", "Scoreboard clock", ScoreboardClockPainter, BlobShape.Soft, false, 1,
            ScoreboardClockWidget::class.java, ScoreboardClockReceiver::class.java, 320f, 160f,
            clickIntent = { Spots.intent(it, "clock") }),
        WidgetDef("pitchclock", "Pitch clock", PitchClockPainter, BlobShape.Soft, false, 1,
            PitchClockWidget::class.java, PitchClockReceiver::class.java, 160f, 160f,
            clickIntent = { Spots.intent(it, "clock") }),
        WidgetDef("kickoff", "Kick-off timer", KickoffTimerPainter, BlobShape.Soft, false, 1,
            KickoffTimerWidget::class.java, KickoffTimerReceiver::class.java, 160f, 160f),
        WidgetDef("pitchsteps", "Pitches walked", PitchStepsPainter, BlobShape.Soft, false, 15,
            PitchStepsWidget::class.java, PitchStepsReceiver::class.java, 160f, 160f,
            prefetch = { com.telvito.aurora.widgets.data.Steps.refresh(it) }),
        WidgetDef("stadium", "Stadium weather", StadiumWeatherPainter, BlobShape.Soft, true, 10,
            StadiumWeatherWidget::class.java, StadiumWeatherReceiver::class.java, 160f, 160f),
        WidgetDef("scorepad", "Score pad", ScorePadPainter, BlobShape.Soft, false, 0,
            ScorePadWidget::class.java, ScorePadReceiver::class.java, 320f, 160f),
        WidgetDef("stamina", "Stamina bar", StaminaBarPainter, BlobShape.Soft, false, 1,
            StaminaBarWidget::class.java, StaminaBarReceiver::class.java, 320f, 80f,
            clickIntent = { Spots.intent(it, "battery") }),
        WidgetDef("dynamicbar", "Dynamic bar", DynamicBarPainter, BlobShape.Pill, false, 1,
            DynamicBarWidget::class.java, DynamicBarReceiver::class.java, 320f, 80f),
        WidgetDef("ticket", "Ticket clock", TicketClockPainter, BlobShape.Soft, false, 1,
            TicketClockWidget::class.java, TicketClockReceiver::class.java, 320f, 160f),
        WidgetDef("horizon", "Live weather", HorizonPainter, BlobShape.Soft, true, 10,
            HorizonWidget::class.java, HorizonReceiver::class.java, 320f, 160f),
        WidgetDef("currency", "Currency", CurrencyPainter, BlobShape.Soft, false, 60,
            CurrencyWidget::class.java, CurrencyReceiver::class.java, 320f, 160f,
            prefetch = { Rates.refresh(it) }),
        WidgetDef("control", "Control center", ControlCenterPainter, BlobShape.Soft, false, 1,
            ControlCenterWidget::class.java, ControlCenterReceiver::class.java, 320f, 160f),
        WidgetDef("batorb", "Battery cells", BatteryCellsPainter, BlobShape.Soft, false, 1,
            BatteryOrbWidget::class.java, BatteryOrbReceiver::class.java, 160f, 160f,
            clickIntent = { Spots.intent(it, "battery") }),
        WidgetDef("sweep", "Sweep clock", SweepClockPainter, BlobShape.Squircle, false, 1,
            SweepClockWidget::class.java, SweepClockReceiver::class.java, 160f, 160f,
            clickIntent = { Spots.intent(it, "clock") }),
        WidgetDef("monthnext", "Month and events", MonthEventsPainter, BlobShape.Soft, false, 30,
            MonthEventsWidget::class.java, MonthEventsReceiver::class.java, 320f, 160f, needsCalendar = true),
        WidgetDef("wxhours", "Weather hours", WeatherHoursPainter, BlobShape.Soft, true, 10,
            WeatherHoursWidget::class.java, WeatherHoursReceiver::class.java, 160f, 160f),
        WidgetDef("monoicon", "Icon set", MonoIconPainter, BlobShape.Soft, false, 0,
            MonoIconWidget::class.java, MonoIconReceiver::class.java, 160f, 160f),
        WidgetDef("googlebar", "Google bar", GoogleBarPainter, BlobShape.Pill, false, 0,
            GoogleBarWidget::class.java, GoogleBarReceiver::class.java, 320f, 80f),
        WidgetDef("hello", "Hello", HelloPainter, BlobShape.Soft, false, 15,
            HelloWidget::class.java, HelloReceiver::class.java, 320f, 160f,
            clickIntent = { Spots.intent(it, "calendar") }),
        WidgetDef("verse", "Verse of the day", VersePainter, BlobShape.Soft, false, 60,
            VerseWidget::class.java, VerseReceiver::class.java, 320f, 160f),
        WidgetDef("hijri", "Hijri date", HijriPainter, BlobShape.Soft, false, 30,
            HijriDateWidget::class.java, HijriDateReceiver::class.java, 160f, 160f),
        WidgetDef("prayer", "Prayer times", PrayerPainter, BlobShape.Soft, false, 1,
            PrayerTimesWidget::class.java, PrayerTimesReceiver::class.java, 320f, 160f,
            needsPlace = true),
        WidgetDef("search", "Search pill", SearchPainter, BlobShape.Pill, false, 0,
            SearchPillWidget::class.java, SearchPillReceiver::class.java, 320f, 80f,
            clickIntent = { Spots.intent(it, "search") }),
    )

    /**
     * Compares only the id field, never the label, and returns the first entry whose id matches.
     * For example, byId("analog_m") returns the Analog clock M entry, while byId("Analog clock M")
     * matches nothing. When no id matches, first throws NoSuchElementException instead of
     * returning null, so callers must only pass ids known to exist, such as those listed in
     * folders. Each call scans all from the start, so an id near the end, like "search", walks
     * through every earlier entry first.
     */
    fun byId(id: String): WidgetDef = all.first { it.id == id }
    /**
     * Matches against Class.getName(), which is the fully qualified binary name. For example,
     * "com.telvito.aurora.widgets.widget.AnalogSmallReceiver" finds analog_s, but the simple name
     * "AnalogSmallReceiver" returns null. A nested receiver class would be written with a dollar
     * sign, as in Outer$Inner. Any string that matches no receiver gives null rather than an
     * exception, so callers must handle null. Each call is a linear scan over every entry.
     */
    fun byReceiver(className: String): WidgetDef? =
        all.firstOrNull { it.receiverClass.name == className }
}
