/*
 * Answers the ad and analytics switches and ids. Every method except IS_TREASUREDATA_ON reads
 * resources through MainActivity's stored instance, so those methods need MainActivity.onCreate to
 * have run first.
 */
package com.nordedex.cbchallenge;

import android.content.Context;

import com.nordedex.cbchallenge_9game.R;

/**
 * Switches and ids from the settings resource (res/values/settings.xml).
 */
public class MyConstants {
	/**
	 * Reads the engine's prefs file, so it stays on when the key was never written.
	 */
	public static boolean IS_TREASUREDATA_ON(Context context) {
		return PrefHelper.getBoolForKey(context, "isTreasureDataOn", true);
	}

	public static boolean IS_INTERSTITIAL_ON() {
		return MainActivity.getContext().getResources().getBoolean(R.bool.interstitial_on);
	}

	/**
	 * Scans the resource's index list; with indexes {2, 5}, index 5 gives true and index 3 gives
	 * false.
	 */
	public static boolean IS_INTERSTITIAL_ON_AT_INDEX(int index) {
		for (int on : MainActivity.getContext().getResources().getIntArray(R.array.interstitial_indexes)) {
			if (on == index) {
				return true;
			}
		}
		return false;
	}

	public static String GET_MY_VSERV_ID() {
		return MainActivity.getContext().getString(R.string.vserv_ad_spot_id);
	}

	public static String GET_MY_ADMOFI_ID() {
		return MainActivity.getContext().getString(R.string.admofi_ad_unit_id);
	}

	public static String GET_GAME_PACKAGE() {
		return MainActivity.getContext().getPackageName();
	}

	/**
	 * Uses only the class and not an instance, so it works even before MainActivity exists.
	 */
	public static String GET_GAME_CLASSNAME() {
		return MainActivity.class.getName();
	}
}
