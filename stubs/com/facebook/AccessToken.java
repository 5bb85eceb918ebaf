/*
 * Stand-in for the Facebook SDK's access token: the signed-in session, saved in the app's
 * preferences so that a later start restores it. Changing it tells every AccessTokenTracker.
 */
package com.facebook;

import android.content.Context;
import android.content.SharedPreferences;

public final class AccessToken {
	private static final String PREFS_NAME = "com.facebook.AccessToken";
	private final String token;
	private final String userId;

	public AccessToken(String token, String userId) {
		this.token = token;
		this.userId = userId;
	}

	public String getUserId() {
		return userId;
	}

	private static SharedPreferences prefs() {
		return FacebookSdk.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static AccessToken getCurrentAccessToken() {
		String token = prefs().getString("token", null);
		return token == null ? null : new AccessToken(token, prefs().getString("user_id", null));
	}

	public static void setCurrentAccessToken(AccessToken accessToken) {
		AccessToken old = getCurrentAccessToken();
		prefs().edit()
				.putString("token", accessToken == null ? null : accessToken.token)
				.putString("user_id", accessToken == null ? null : accessToken.userId)
				.commit();
		AccessTokenTracker.announce(old, accessToken);
	}

	@Override
	public String toString() {
		return "AccessToken{user " + userId + "}";
	}
}
