/*
 * Passes an Access to AccessControl together with a tick and a remembered callback; each callback
 * call raises the shared permission tick, and since the tick is read here, Compose recomposes this
 * row with a bigger sum.
 */
package com.telvito.aurora.widgets.config

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState

/**
 * [AccessControl] for [access]; each change bumps the permission tick, which
 * is added to [accessTick].
 */
internal class AccessRow(
    private val access: Access,
    private val accessTick: Int,
    private val permissionTickState: MutableIntState,
) {
    @Composable
    operator fun invoke() {
        // With accessTick 3 and the state at 0, AccessControl gets 3; after one callback call it
        // gets 4.
        AccessControl(
            access,
            accessTick + permissionTickState.intValue,
            androidx.compose.runtime.remember {
                object : Function0<Unit> {
                    override fun invoke() {
                        permissionTickState.intValue = permissionTickState.intValue + 1
                    }
                }
            },
            )
    }
}
