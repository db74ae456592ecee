/*
 * Declares a PaintedWidget keyed by the id "folder", with nothing added.
 */
package com.telvito.aurora.widgets.widget

class AppFolderWidget : PaintedWidget("folder")
