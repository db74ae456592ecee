package com.sytetor.internal;

import android.content.Context;

/**
 * Stand-in for the outside licensing service's client, which can't be had here. It has only the
 * members TrialClient calls, and it always refuses: no trial and no licence is ever granted.
 */
public final class ie {
    /** The status every check answers: refused. */
    public static final int REFUSED = -1;

    private static final ie INSTANCE = new ie();

    /** The package of the last app whose trial was stopped, or null. */
    static volatile String stopped;

    private ie() {}

    public static ie Af() {
        return INSTANCE;
    }

    public int M3() {
        return REFUSED;
    }

    public static void Mj(Context context) {
        stopped = context.getPackageName();
    }
}
