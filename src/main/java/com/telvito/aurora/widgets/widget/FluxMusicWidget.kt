/*
 * A PaintedWidget subclass constructed with the fixed key "fluxmusic".
 */
package com.telvito.aurora.widgets.widget

class FluxMusicWidget : PaintedWidget("fluxmusic")
