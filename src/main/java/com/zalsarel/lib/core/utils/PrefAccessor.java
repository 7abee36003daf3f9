/*
 * Wraps one private SharedPreferences file as a lazily created singleton. The getters take an
 * optional default as a varargs argument, and the savers write each value with its own commit.
 * Missing keys yield true for booleans, 0 for numbers and "" for strings unless a default is
 * passed.
 */
package com.zalsarel.lib.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefAccessor {

	private static PrefAccessor instance = null;
	private SharedPreferences mSharedPreferences = null;
	private final static String PREFERENCE_NAME = "miya_session";

	private PrefAccessor(Context context) {
		mSharedPreferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Only the Context from the first call is used; later calls return the same instance and
	 * ignore their argument.
	 */
	public static PrefAccessor getInstance(Context context) {
		if (instance == null) instance = new PrefAccessor(context);
		return instance;
	}

	/**
	 * Only defValue[0] is used and extra values are ignored; a null first default throws
	 * NullPointerException when unboxed.
	 */
	public boolean getBoolean(String key, Boolean... defValue) {
		if (defValue.length > 0)
			return mSharedPreferences.getBoolean(key, defValue[0]);
		else return mSharedPreferences.getBoolean(key, true);
	}

	public float getFloat(String key, Float... defValue) {
		if (defValue.length > 0)
			return mSharedPreferences.getFloat(key, defValue[0]);
		else return mSharedPreferences.getFloat(key, 0.0f);
	}

	public int getInt(String key, Integer... defValue) {
		if (defValue.length > 0)
			return mSharedPreferences.getInt(key, defValue[0]);
		else return mSharedPreferences.getInt(key, 0);
	}

	public long getLong(String key, Long... defValue) {
		if (defValue.length > 0)
			return mSharedPreferences.getLong(key, defValue[0]);
		else return mSharedPreferences.getLong(key, 0L);
	}

	public String getString(String key, String... defValue) {
		if (defValue.length > 0)
			return mSharedPreferences.getString(key, defValue[0]);
		else return mSharedPreferences.getString(key, "");
	}

	/**
	 * commit writes synchronously and returns whether it succeeded, but the result is discarded
	 * here.
	 */
	public void saveBoolean(String key, boolean value) {
		mSharedPreferences.edit().putBoolean(key, value).commit();
	}

	public void saveFloat(String key, float value) {
		mSharedPreferences.edit().putFloat(key, value).commit();
	}

	public void saveInt(String key, int value) {
		mSharedPreferences.edit().putInt(key, value).commit();
	}

	public void saveLong(String key, long value) {
		mSharedPreferences.edit().putLong(key, value).commit();
	}

	public void saveString(String key, String value) {
		mSharedPreferences.edit().putString(key, value).commit();
	}
}
