/*
 * Stand-in for the cocos2d-x engine's Java helper (the engine that draws the game is not rebuilt).
 * It keeps the engine's preferences file, shared with PrefHelper, and whether the engine is paused.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.content.SharedPreferences;

public class Cocos2dxHelper {
	public static final String PREFS_NAME = "Cocos2dxPrefsFile";
	private static Context sContext;
	private static boolean sPaused = false;

	public static void init(Context context) {
		sContext = context.getApplicationContext();
	}

	public static boolean isPaused() {
		return sPaused;
	}

	public static void onPause() {
		sPaused = true;
	}

	public static void onResume() {
		sPaused = false;
	}

	private static SharedPreferences prefs() {
		return sContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static int getIntegerForKey(String key, int defaultValue) {
		return prefs().getInt(key, defaultValue);
	}

	public static void setIntegerForKey(String key, int value) {
		prefs().edit().putInt(key, value).commit();
	}
}
