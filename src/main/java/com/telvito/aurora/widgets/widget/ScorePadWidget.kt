/*
 * Painted widget keyed "scorepad", the key ScoreCallback refreshes after each tap.
 */
package com.telvito.aurora.widgets.widget

class ScorePadWidget : PaintedWidget("scorepad")
