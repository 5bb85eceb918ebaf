/*
 * Stand-in for the Facebook SDK's callback manager: the game hands it each activity result, and
 * it answers the callback registered for that request code (error, success or cancel).
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class CallbackManager {
	private final Map<Integer, Registration<?>> registrations = new HashMap<Integer, Registration<?>>();

	/** Turns the sign-in screen's successful answer into the callback's result. */
	public interface Result<T> {
		T from(Intent data);
	}

	private static class Registration<T> {
		private final FacebookCallback<T> callback;
		private final Result<T> result;

		Registration(FacebookCallback<T> callback, Result<T> result) {
			this.callback = callback;
			this.result = result;
		}

		void answer(int resultCode, Intent data) {
			String error = data == null ? null : data.getStringExtra(FacebookActivity.EXTRA_ERROR);
			if (error != null) {
				callback.onError(new FacebookException(error));
			} else if (resultCode == Activity.RESULT_OK) {
				callback.onSuccess(result.from(data));
			} else {
				callback.onCancel();
			}
		}
	}

	public <T> void register(int requestCode, FacebookCallback<T> callback, Result<T> result) {
		registrations.put(requestCode, new Registration<T>(callback, result));
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		Registration<?> registration = registrations.get(requestCode);
		if (registration == null) {
			return false;
		}
		registration.answer(resultCode, data);
		return true;
	}

	public static class Factory {
		public static CallbackManager create() {
			return new CallbackManager();
		}
	}
}
