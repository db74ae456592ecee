/*
 * Declares the typed DataStore keys that hold each widget's Glance state. The key type fixes what
 * a read returns: a String, Long, Float, Int or Boolean. The name strings are what the store
 * saves, so renaming one makes values already stored unreachable.
 */
package com.telvito.aurora.widgets.widget

import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey

object Keys {
    val THEME = stringPreferencesKey("theme")
    val BLOB = stringPreferencesKey("blob")
    val CITY = stringPreferencesKey("city")
    /**
     * Holds the time in epoch millis written by refresh on every repaint.
     */
    val TICK = longPreferencesKey("tick")
    val DESIGN = stringPreferencesKey("design")
    val HEADING = floatPreferencesKey("heading")
    val NOTE = stringPreferencesKey("note")
    val EXTRA = stringPreferencesKey("extra")
    val DONE = longPreferencesKey("done")
    val COUNT = intPreferencesKey("count")
    val COUNT_DAY = stringPreferencesKey("count_day")
    /**
     * Holds the torch flag that switchTorch flips, and it is reverted if setting the torch mode
     * fails.
     */
    val TORCH = booleanPreferencesKey("torch")
    val ANIM = booleanPreferencesKey("anim")
    val PHOTO = stringPreferencesKey("photo")
    val PHOTO_POS = stringPreferencesKey("photo_pos")
    val TAB = intPreferencesKey("tab")
    /**
     * Holds the kickoff start in epoch millis; 0 means stopped.
     */
    val FOCUS = longPreferencesKey("focus")
    val DICE = intPreferencesKey("dice")
    val HABIT = stringPreferencesKey("habit")
    val ANCHOR = stringPreferencesKey("anchor")
    val SCALE = intPreferencesKey("scale")
}
