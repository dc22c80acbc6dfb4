/*
 * Stand-in for the Splunk MINT crash reporting SDK, which no registry serves. Crash reporting is
 * an outside service and is not rebuilt: starting a session only records that one was asked for.
 */
package com.splunk.mint;

import android.content.Context;
import android.util.Log;

public class Mint {

    public static void initAndStartSession(Context context, String apiKey) {
        Log.d("Mint", "crash reporting stand-in: no session for " + context.getClass().getSimpleName());
    }
}
