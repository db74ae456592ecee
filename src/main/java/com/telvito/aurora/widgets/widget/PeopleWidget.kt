package com.telvito.aurora.widgets.widget

/** Provider for the "people" widget definition over PaintedWidget. */
class PeopleWidget : PaintedWidget("people")
