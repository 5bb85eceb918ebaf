/*
 * Stand-in for Google Cloud Messaging's receiver (not to be had here): hands each push intent
 * (REGISTRATION, RECEIVE) to the app's GCMBaseIntentService, the one its manifest declares.
 */
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

public class GCMBroadcastReceiver extends BroadcastReceiver {
	@Override
	public final void onReceive(Context context, Intent intent) {
		try {
			ServiceInfo[] services = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES).services;
			for (ServiceInfo service : services) {
				if (GCMBaseIntentService.class.isAssignableFrom(context.getClassLoader().loadClass(service.name))) {
					context.startService(new Intent(intent).setClassName(context, service.name));
					return;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
