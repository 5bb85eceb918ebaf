/*
 * Typed getters and setters over the single preferences file that Cocos2dxHelper names, so this
 * Java code and the game engine share the same keys. Each call opens that file by name through the
 * context it is given.
 */
package com.nordedex.cbchallenge;

import android.content.Context;
import android.content.SharedPreferences;

import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * Reads and writes the engine's preferences file, the one Cocos2dxHelper keeps.
 */
public class PrefHelper {
	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(Cocos2dxHelper.PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static boolean getBoolForKey(Context context, String key, boolean defaultValue) {
		return prefs(context).getBoolean(key, defaultValue);
	}

	/**
	 * commit() writes synchronously, so the value is stored when the call returns, but the calling
	 * thread waits for the write.
	 */
	public static void setBoolForKey(Context context, String key, boolean value) {
		prefs(context).edit().putBoolean(key, value).commit();
	}

	public static String getStringForKey(Context context, String key, String defaultValue) {
		return prefs(context).getString(key, defaultValue);
	}

	public static void setStringForKey(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).commit();
	}

	public static int getIntegerForKey(Context context, String key, int defaultValue) {
		return prefs(context).getInt(key, defaultValue);
	}
}
