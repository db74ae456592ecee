/*
 * Defines a file-private ARGB color constant stored as an Int.
 */
package com.telvito.aurora.widgets.painters

private const val CHARGE_GREEN = 0xFF3DDC84.toInt()
