package com.telvito.aurora.widgets.widget

internal class TodoListWidget : PaintedWidget("todo")
