package com.telvito.aurora.widgets.painters

/** Cloud plate tint. */
internal const val CLOUD = 0xFFF5F7FF.toInt()

/**
 * One colour shared by the sun rays, the sun disc and the storm bolt.
 */
internal const val SUN = 0xFFFFC93C.toInt()     // sun and lightning bolt

/** Rain drop tint. */
internal const val DROP = 0xFF5AB2FF.toInt()
