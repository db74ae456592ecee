/*
 * Static entry points for a trial check: checkTrialStatus only null-checks the context, then
 * returns M3 from the instance Af returns; stopTrial passes the context to Mj.
 */
package com.sytetor.licensecheck;

import android.content.Context;

import com.sytetor.internal.ie;

public final class TrialClient {
    public static int checkTrialStatus(Context context) {
        if (context == null) {
            throw new NullPointerException("Context must not be null.");
        } else {
            ie instance = ie.Af();
            return instance.M3();
        }
    }

    public static void stopTrial(Context context) {
        ie.Mj(context);
    }
}
