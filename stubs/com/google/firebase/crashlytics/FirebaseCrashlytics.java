package com.google.firebase.crashlytics;

import android.util.Log;

/**
 * Stand-in for Firebase Crashlytics, a cloud crash-report service that cannot be had here: it
 * writes the recorded exceptions to the log instead of sending them.
 */
public class FirebaseCrashlytics {

    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void recordException(Throwable throwable) {
        Log.w("FirebaseCrashlytics", "recorded", throwable);
    }
}
