/*
 * Reads and writes the SDK's private "mo_sdk_pref" preferences through one shared instance.
 * Booleans and strings map directly. Objects are Java-serialized, Base64-encoded and kept as
 * strings, and getObject reverses those steps.
 */
package com.zalsarel.android.api.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.zalsarel.android.api.MoSDK;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Preferences of the SDK, in the context MoSDK was created with. Objects are stored as Base64 of
 * their Java serialization.
 */
public class PrefAccessor {
	private static final String PREF_NAME = "mo_sdk_pref";
	private static PrefAccessor sInstance;
	private final SharedPreferences mPrefs;

	private PrefAccessor(Context context) {
		mPrefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * MoSDK.getContext must already return a usable context on the first call; the instance built
	 * then is reused afterwards.
	 */
	public static synchronized PrefAccessor getInstance() {
		if (sInstance == null) {
			sInstance = new PrefAccessor(MoSDK.getContext());
		}
		return sInstance;
	}

	public boolean getBoolean(String key, boolean defValue) {
		return mPrefs.getBoolean(key, defValue);
	}

	public void saveBoolean(String key, boolean value) {
		// apply writes to disk asynchronously, but the next read sees the new value at once.
		mPrefs.edit().putBoolean(key, value).apply();
	}

	public String getString(String key, String defValue) {
		return mPrefs.getString(key, defValue);
	}

	public void saveString(String key, String value) {
		mPrefs.edit().putString(key, value).apply();
	}

	public void saveObject(String key, Serializable value) {
		// Saving null removes the key, so a later getObject returns null.
		if (value == null) {
			mPrefs.edit().remove(key).apply();
			return;
		}
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(bos);
			oos.writeObject(value);
			oos.close();
			mPrefs.edit().putString(key, Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP)).apply();
		} catch (Exception e) {
			// If serialization fails, nothing is written and any earlier value for the key stays.
			e.printStackTrace();
		}
	}

	// null when missing or unreadable
	public Object getObject(String key) {
		String encoded = mPrefs.getString(key, null);
		if (encoded == null) {
			return null;
		}
		try {
			// NO_WRAP matches the encoding in saveObject. A corrupt string, or a class that no
			// longer deserializes, ends in the catch and returns null.
			ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(encoded, Base64.NO_WRAP)));
			Object value = ois.readObject();
			ois.close();
			return value;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
