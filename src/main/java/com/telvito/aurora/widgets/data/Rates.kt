/*
 * Keeps USD-based exchange rates in private shared preferences and converts amounts between
 * currencies with them. refresh downloads the latest table off the main thread and stores it with
 * its fetch time, and cached and fetchedAt read those two entries back. A non-null sample
 * overrides both, so cached returns it and refresh does nothing. pair picks the two currency codes
 * to show.
 */
package com.telvito.aurora.widgets.data

import android.content.Context

import java.net.HttpURLConnection
import java.net.URL
import java.util.Currency
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.json.JSONObject

object Rates {

    private const val URL_LATEST = "https://open.er-api.com/v6/latest/USD"
    private const val FILE = "currency_rates"
    private const val KEY_RATES = "rates"
    private const val KEY_AT = "fetched_at"
    /**
     * Twelve hours in milliseconds; refresh skips the network while the stored rates are younger
     * than this.
     */
    private const val STALE_MS = 12 * 60 * 60 * 1000L

    val POPULAR = listOf(
        "USD", "EUR", "GBP", "PKR", "INR", "AED", "SAR", "CAD",
        "AUD", "JPY", "CNY", "TRY", "BDT", "MYR", "KWD", "QAR",
    )

    /** When set, used instead of the stored rates and no refresh is made. */
    var sample: Map<String, Double>? = null

    fun cached(context: Context): Map<String, Double>? {
        sample?.let { return it }
        val prefs = context.getSharedPreferences(FILE, Context.MODE_PRIVATE)
        val raw = prefs.getString(KEY_RATES, null) ?: return null
        // Corrupt or non-numeric stored JSON yields null instead of an exception.
        return runCatching { parse(JSONObject(raw)) }.getOrNull()
    }

    fun fetchedAt(context: Context): Long =
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getLong(KEY_AT, 0L)

    /** Cheap in-memory conversion through USD. Null when either rate is missing. */
    fun convert(rates: Map<String, Double>, amount: Double, from: String, to: String): Double? {
        val f = rates[from] ?: return null
        val t = rates[to] ?: return null
        // Rates are units per USD, so amount / f gives USD; for example, 10 EUR at a rate of 0.9
        // converted to PKR at 280 gives about 3111 PKR. A zero or negative source rate yields
        // null.
        return if (f > 0.0) amount / f * t else null
    }

    /** Pair from extra ("USD,EUR"), else USD and the currency of the locale. */
    fun pair(extra: String, locale: Locale = Locale.getDefault()): Pair<String, String> {
        // Only pieces of exactly three characters count, and their case is kept; any count other
        // than two falls through to the locale default.
        val parts = extra.split(',').map { it.trim() }.filter { it.length == 3 }
        if (parts.size == 2) return parts[0] to parts[1]
        val local = runCatching { Currency.getInstance(locale).currencyCode }.getOrNull()
        // A locale with no currency, or with USD as its currency, pairs USD with EUR so the two
        // codes differ.
        val to = if (local == null || local == "USD") "EUR" else local
        return "USD" to to
    }

    /** Refresh if stale. Silent on failure: the stored rates are kept. */
    suspend fun refresh(context: Context, force: Boolean = false) {
        if (sample != null) return
        val prefs = context.getSharedPreferences(FILE, Context.MODE_PRIVATE)
        if (!force && prefs.contains(KEY_RATES) &&
            System.currentTimeMillis() - prefs.getLong(KEY_AT, 0L) < STALE_MS) return

        withContext(Dispatchers.IO) {
            runCatching {
                val conn = URL(URL_LATEST).openConnection() as HttpURLConnection
                conn.connectTimeout = 5000
                conn.readTimeout = 5000
                try {
                    val obj = JSONObject(conn.inputStream.bufferedReader().use { it.readText() })
                    if (obj.optString("result") == "success") {
                        val rates = obj.getJSONObject("rates")
                        // parse throws on a non-numeric rate, and runCatching swallows that before
                        // the edit, so the old entries stay.
                        parse(rates) // validate before overwriting cache
                        prefs.edit()
                            .putString(KEY_RATES, rates.toString())
                            .putLong(KEY_AT, System.currentTimeMillis())
                            .apply()
                    }
                } finally {
                    conn.disconnect()
                }
            }
        }
    }

    private fun parse(o: JSONObject): Map<String, Double> =
        o.keys().asSequence().associateWith { o.getDouble(it) }
}
