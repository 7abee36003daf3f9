/*
 * Wraps one SharedPreferences file with null-guarded typed setters and getters for subclasses.
 * init opens the file in MODE_PRIVATE under the given name. Until init has run with a non-null
 * context, every write, remove and clear does nothing and every read returns the default passed
 * in. Writes use apply, which updates the in-memory values at once and saves them to disk in the
 * background.
 */
package com.solmeza.multi.share;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Base of the SDK's preference stores: one private SharedPreferences file per subclass, chosen in
 * init. The typed getters return the default until init has run.
 */
public class CommonPreferences {

    private SharedPreferences mPreferences;

    protected void init(Context context, String spName) {
        // A null context leaves mPreferences unchanged, so a first call with null keeps the store
        // inactive.
        if (context == null) {
            return;
        }
        // Calling init again replaces the file in use, so later reads and writes go to the new
        // name.
        mPreferences = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    protected SharedPreferences getPreferences() {
        // Returns null before a successful init, so callers must check for null before using it.
        return mPreferences;
    }

    protected void setValue(String key, String value) {
        if (mPreferences == null) return;
        mPreferences.edit().putString(key, value).apply();
    }

    protected void setValue(String key, int value) {
        if (mPreferences == null) return;
        mPreferences.edit().putInt(key, value).apply();
    }

    protected void setValue(String key, long value) {
        if (mPreferences == null) return;
        mPreferences.edit().putLong(key, value).apply();
    }

    protected void setValue(String key, float value) {
        if (mPreferences == null) return;
        mPreferences.edit().putFloat(key, value).apply();
    }

    protected void setValue(String key, boolean value) {
        if (mPreferences == null) return;
        mPreferences.edit().putBoolean(key, value).apply();
    }

    protected String getValue(String key, String defaultValue) {
        if (mPreferences == null) return defaultValue;
        return mPreferences.getString(key, defaultValue);
    }

    /**
     * The overload is chosen by the type of the default: getValue(key, 0) reads an int and
     * getValue(key, 0L) reads a long. SharedPreferences throws ClassCastException if the key holds
     * a different type.
     */
    protected int getValue(String key, int defaultValue) {
        if (mPreferences == null) return defaultValue;
        return mPreferences.getInt(key, defaultValue);
    }

    protected long getValue(String key, long defaultValue) {
        if (mPreferences == null) return defaultValue;
        return mPreferences.getLong(key, defaultValue);
    }

    protected float getValue(String key, float defaultValue) {
        if (mPreferences == null) return defaultValue;
        return mPreferences.getFloat(key, defaultValue);
    }

    protected boolean getValue(String key, boolean defaultValue) {
        if (mPreferences == null) return defaultValue;
        return mPreferences.getBoolean(key, defaultValue);
    }

    protected void remove(String key) {
        if (mPreferences == null) return;
        mPreferences.edit().remove(key).apply();
    }

    protected void clear() {
        if (mPreferences == null) return;
        mPreferences.edit().clear().apply();
    }
}
