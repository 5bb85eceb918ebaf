/*
 * Stand-in for Google Cloud Messaging's client library (not to be had here): the service that
 * gets the push intents, dispatching REGISTRATION to onRegistered/onError and RECEIVE to onMessage.
 */
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {
	public static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	public static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

	protected GCMBaseIntentService(String senderId) {
		super("GCMIntentService-" + senderId);
	}

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);

	protected abstract void onMessage(Context context, Intent intent);

	public abstract void onError(Context context, String errorId);

	protected void onDeletedMessages(Context context, int total) {
	}

	protected boolean onRecoverableError(Context context, String errorId) {
		return true;
	}

	@Override
	public final void onHandleIntent(Intent intent) {
		Context context = getApplicationContext();
		// Unlike Google's library, this stub never calls onUnregistered, onDeletedMessages or
		// onRecoverableError; each RECEIVE intent goes to onMessage.
		if (ACTION_REGISTRATION.equals(intent.getAction())) {
			String id = intent.getStringExtra("registration_id");
			if (id != null) {
				GCMRegistrar.setRegistrationId(context, id);
				onRegistered(context, id);
			} else {
				onError(context, intent.getStringExtra("error"));
			}
		} else if (ACTION_RECEIVE.equals(intent.getAction())) {
			onMessage(context, intent);
		}
	}
}
