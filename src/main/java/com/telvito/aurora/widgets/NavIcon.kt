/*
 * The three glyphs NavGlyph draws for the navigation tabs.
 */
package com.telvito.aurora.widgets

enum class NavIcon { Grid, Image, Gear }
