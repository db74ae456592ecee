/*
 * MemoriesWidget is a PaintedWidget given "memories", adding nothing else.
 */
package com.telvito.aurora.widgets.widget

class MemoriesWidget : PaintedWidget("memories")
