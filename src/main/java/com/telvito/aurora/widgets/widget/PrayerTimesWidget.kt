/*
 * A PaintedWidget built with the id "prayer" and no extra members.
 */
package com.telvito.aurora.widgets.widget

class PrayerTimesWidget : PaintedWidget("prayer")
