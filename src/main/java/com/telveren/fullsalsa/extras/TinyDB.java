/*
 * Wraps one SharedPreferences file with typed getters and setters. Lists are stored as one JSON
 * string under a key and read back with Gson into a list of the given class. Every write goes
 * through apply.
 */
package com.telveren.fullsalsa.extras;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * The app's SharedPreferences; lists of objects are kept as JSON.
 */
public class TinyDB {

    private SharedPreferences preferences;

    public TinyDB(Context appContext) {
        // Uses one file named after the package, private to the app.
        preferences = appContext.getSharedPreferences(appContext.getPackageName(), Context.MODE_PRIVATE);
    }

    /**
     * Returns "" when nothing is stored under the key.
     */
    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public void putString(String key, String value) {
        // apply writes to disk in the background but updates memory at once, so a get that follows
        // sees the new value.
        preferences.edit().putString(key, value).apply();
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    /**
     * Returns an empty list when nothing is stored under the key.
     */
    public <T> ArrayList<T> getListObject(String key, Class<T> mClass) {
        String json = getString(key);
        if (json.equals("")) {
            return new ArrayList<T>();
        }
        // Generics are erased at runtime, so the element class is passed in. Without the
        // parameterized type, Gson would not build elements of type T.
        return new Gson().fromJson(json, TypeToken.getParameterized(ArrayList.class, mClass).getType());
    }

    public void putListObject(String key, ArrayList<?> objects) {
        putString(key, new Gson().toJson(objects));
    }
}
