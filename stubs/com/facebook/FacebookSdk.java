/*
 * Stand-in for the Facebook SDK's entry (sign-in is not rebuilt). The SDK signs in one local
 * account whose id, name and friends come from account.json beside this file.
 */
package com.facebook;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;

public final class FacebookSdk {
	private static Context applicationContext;
	private static JSONObject account;

	public interface InitializeCallback {
		void onInitialized();
	}

	/** Answers the callback on the main thread once the saved session can be read. */
	public static void sdkInitialize(Context context, final InitializeCallback callback) {
		Context application = context.getApplicationContext();
		if (application != applicationContext) {
			// a new application (process) starts the SDK afresh
			applicationContext = application;
			AccessTokenTracker.stopAll();
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onInitialized();
			}
		});
	}

	/** The stand-in logs nothing more when debugging. */
	public static void setIsDebugEnabled(boolean enabled) {
	}

	static Context getApplicationContext() {
		return applicationContext;
	}

	static JSONObject account() {
		if (account == null) {
			try (InputStream in = FacebookSdk.class.getResourceAsStream("account.json")) {
				account = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			} catch (Exception e) {
				throw new IllegalStateException("account.json", e);
			}
		}
		return account;
	}

	/** The account or one of its friends as a Graph user (id, name); null for any other id. */
	static JSONObject user(String id) {
		JSONObject own = account();
		JSONArray friends = own.optJSONArray("friends");
		for (int i = -1; i < friends.length(); i++) {
			JSONObject user = i < 0 ? own : friends.optJSONObject(i);
			if (user.optString("id").equals(id)) {
				JSONObject found = new JSONObject();
				try {
					found.put("id", id).put("name", user.optString("name"));
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
				return found;
			}
		}
		return null;
	}
}
