/*
 * MusicPlayerWidget is a PaintedWidget given "music", adding nothing else.
 */
package com.telvito.aurora.widgets.widget

class MusicPlayerWidget : PaintedWidget("music")
