/*
 * Stand-in for Google Cloud Messaging's registrar (not to be had here): the device's registration
 * id is kept in prefs; register() plays Google's server, answering with a new id as the
 * REGISTRATION broadcast that the app's GCMBroadcastReceiver gets.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public final class GCMRegistrar {
	private GCMRegistrar() {
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE);
	}

	/** The device's registration id, "" before registration. */
	public static String getRegistrationId(Context context) {
		return prefs(context).getString("regId", "");
	}

	static void setRegistrationId(Context context, String id) {
		prefs(context).edit().putString("regId", id).commit();
	}

	public static void register(Context context, String... senderIds) {
		Intent answer = new Intent(GCMBaseIntentService.ACTION_REGISTRATION);
		answer.setPackage(context.getPackageName());
		answer.addCategory(context.getPackageName());
		answer.putExtra("registration_id", "standin-" + UUID.randomUUID());
		context.sendBroadcast(answer);
	}
}
