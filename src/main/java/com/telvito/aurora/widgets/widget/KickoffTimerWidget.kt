package com.telvito.aurora.widgets.widget

/**
 * A painted widget for id "kickoff", the id that KickoffCallback refreshes.
 */
class KickoffTimerWidget : PaintedWidget("kickoff")
