/*
 * Starts Flurry analytics once per process, before any activity, with its logging off and the key
 * taken from resources.
 */
package com.nordedex.cbchallenge;

import android.app.Application;

import com.flurry.android.FlurryAgent;
import com.nordedex.cbchallenge_9game.R;

public class MyApplication extends Application {
	/** The install referrer that ReferrerCatcher received last. */
	public static String str_referrer = "";

	@Override
	public void onCreate() {
		super.onCreate();
		new FlurryAgent.Builder().withLogEnabled(false).build(this, getString(R.string.flurry_api_key));
	}
}
