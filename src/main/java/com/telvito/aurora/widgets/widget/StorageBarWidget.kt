package com.telvito.aurora.widgets.widget

/**
 * The key "storage" is passed unchanged to PaintedWidget.
 */
class StorageBarWidget : PaintedWidget("storage")
