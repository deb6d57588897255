/*
 * Thin wrapper over Gson that turns any object into a JSON string, and parses a string back into a
 * caller-given type.
 */
package org.welrezo.pinelabs;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public final class GsonUtils {

    public static String fromJsonToString(Object object) {
        return new Gson().toJson(object);
    }

    /**
     * The Type parameter lets callers ask for generic targets as well as plain classes.
     */
    public static <T> T  fromStringToJson(String value, Type type) {
        Gson gson = new Gson();
        try {
            return gson.fromJson(value, type);
        } catch (Exception e) {
            // unparsable input yields null
        }
        return null;
    }
}
