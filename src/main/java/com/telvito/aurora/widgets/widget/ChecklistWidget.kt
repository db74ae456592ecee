/*
 * Defines ChecklistWidget as a PaintedWidget constructed with "tasks" and nothing else.
 */
package com.telvito.aurora.widgets.widget

class ChecklistWidget : PaintedWidget("tasks")
