package org.welrezo.pinelabs;

/** Fixed values of the terminal's receipt. */
public final class AppConfig {

    /** A rule across the 24-character receipt line. */
    public static String Separator = "------------------------";
}
