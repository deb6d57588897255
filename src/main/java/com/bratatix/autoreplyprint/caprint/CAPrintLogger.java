package com.bratatix.autoreplyprint.caprint;

import android.util.Log;

/** The printer helper's debug log. */
public class CAPrintLogger {

    public static void debug(String text) {
        Log.d("CAPrint", text);
    }
}
