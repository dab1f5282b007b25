/*
 * Wraps the context's default shared preferences with typed int and boolean getters and setters. A
 * getter returns its default when the key is absent.
 */
package com.ixnovio.relib;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Reads and writes the app's default shared preferences.
 */
public class SharedPreferencesHandler
{
	private SharedPreferences sp;

	public SharedPreferencesHandler(Context context)
	{
		sp = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public int getValueFromSP(String key, int defValue)
	{
		return sp.getInt(key, defValue);
	}

	public boolean getValueFromSP(String key, boolean defValue)
	{
		return sp.getBoolean(key, defValue);
	}

	public void setValueToSP(String key, int value)
	{
		// apply updates the in-memory values at once and writes to disk in the background.
		sp.edit().putInt(key, value).apply();
	}

	public void setValueToSP(String key, boolean value)
	{
		sp.edit().putBoolean(key, value).apply();
	}
}
