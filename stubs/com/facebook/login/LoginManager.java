/*
 * Stand-in for the Facebook SDK's login manager: login opens the stand-in's login screen for a
 * result; a successful answer becomes the current (saved) access token. Logout clears it.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;

import java.util.Collection;

public class LoginManager {
	private static final int REQUEST_CODE = 0xFB01;
	private static LoginManager instance;

	public static LoginManager getInstance() {
		if (instance == null) {
			instance = new LoginManager();
		}
		return instance;
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
		callbackManager.register(REQUEST_CODE, callback, new CallbackManager.Result<LoginResult>() {
			@Override
			public LoginResult from(Intent data) {
				AccessToken token = new AccessToken(data.getStringExtra(FacebookActivity.EXTRA_TOKEN),
						data.getStringExtra(FacebookActivity.EXTRA_USER_ID));
				AccessToken.setCurrentAccessToken(token);
				return new LoginResult(token);
			}
		});
	}

	public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
		activity.startActivityForResult(new Intent(activity, FacebookActivity.class)
				.putExtra(FacebookActivity.EXTRA_PERMISSIONS, String.join(", ", permissions)), REQUEST_CODE);
	}

	public void logOut() {
		AccessToken.setCurrentAccessToken(null);
	}
}
