package org.welrezo.Util;

import android.app.Activity;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Installed as the process's default handler by the screens: an uncaught exception is written to
 * the app log and the screen that installed it is closed. The process goes on.
 */
public class ExceptionHandler implements Thread.UncaughtExceptionHandler {

    private final Activity activity;

    public ExceptionHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable exception) {
        StringWriter stackTrace = new StringWriter();
        exception.printStackTrace(new PrintWriter(stackTrace));
        Globals.AppLogWrite("Uncaught exception in " + thread.getName() + ": " + stackTrace);
        activity.runOnUiThread(activity::finish);
    }
}
