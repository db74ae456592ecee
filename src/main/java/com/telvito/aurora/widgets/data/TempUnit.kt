package com.telvito.aurora.widgets.data

import android.content.Context
import com.telvito.aurora.widgets.widget.WidgetDef
import kotlin.math.roundToInt

/**
 * Temperature unit. Weather data stays in Celsius and is converted
 * to Fahrenheit for display when selected.
 */
object TempUnit {
    private const val FILE = "weather_unit"
    private const val KEY = "fahrenheit"

    fun fahrenheit(c: Context) =
        c.getSharedPreferences(FILE, Context.MODE_PRIVATE).getBoolean(KEY, false)

    fun set(c: Context, on: Boolean) {
        c.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putBoolean(KEY, on).apply()
    }

    /**
     * Rounds after converting: 21 °C gives 69.8, shown as 70 °F.
     */
    fun toF(celsius: Int) = (celsius * 9.0 / 5.0 + 32.0).roundToInt()

    /**
     * Converts Celsius data to the selected unit.
     */
    fun apply(c: Context, d: WeatherData): WeatherData {
        // The result has no unit mark, so converting it again would apply the formula twice.
        if (!fahrenheit(c)) return d
        return d.copy(
            temp = toF(d.temp),
            feelsLike = d.feelsLike?.let(::toF),
            days = d.days.map { it.copy(max = toF(it.max), min = toF(it.min)) },
            hours = d.hours.map { it.copy(temp = toF(it.temp)) },
        )
    }

    /** Widgets with temperature in their layout — to show the selector. */
    fun shows(def: WidgetDef) =
        def.needsCity || def.id == "fluxclock" || def.id == "dashboard"
}
