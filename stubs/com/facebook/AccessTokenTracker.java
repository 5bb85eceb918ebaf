/*
 * Stand-in for the Facebook SDK's token tracker: once tracking, it hears each change of the
 * current access token, on the main thread after the change.
 */
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public abstract class AccessTokenTracker {
	private static final List<AccessTokenTracker> tracking = new ArrayList<AccessTokenTracker>();

	protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken newAccessToken);

	public void startTracking() {
		if (!tracking.contains(this)) {
			tracking.add(this);
		}
	}

	public void stopTracking() {
		tracking.remove(this);
	}

	static void stopAll() {
		tracking.clear();
	}

	static void announce(final AccessToken oldAccessToken, final AccessToken newAccessToken) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (AccessTokenTracker tracker : new ArrayList<AccessTokenTracker>(tracking)) {
					tracker.onCurrentAccessTokenChanged(oldAccessToken, newAccessToken);
				}
			}
		});
	}
}
