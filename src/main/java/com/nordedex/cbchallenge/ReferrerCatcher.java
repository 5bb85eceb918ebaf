/*
 * Receives the install-referrer broadcast, keeps the referrer text in MyApplication.str_referrer
 * and, when the isTreasureDataOn preference allows it, sends one install_referrer event through a
 * new TreasureData client. The referrer is split into key=value pairs, and each pair is copied
 * into the event. The acquisition_source and installation_source pairs are also saved as
 * preferences. The event then reads them back, so it carries the last stored value even when this
 * referrer lacks the key. Time, date, app version, OS release and ANDROID_ID are added before the
 * event is queued and uploaded.
 */
package com.nordedex.cbchallenge;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.treasuredata.android.TreasureData;

import io.branch.referral.InstallListener;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.HashMap;

public class ReferrerCatcher extends InstallListener {

	/**
	 * Cleared at the start of every broadcast, so no value survives from an earlier receive.
	 */
	private static String str_referrer = "";

	@Override
	public void onReceive(Context context, Intent intent) {
		str_referrer = "";
		Bundle extras = intent.getExtras();
		if (extras != null) {
			// getString yields null when the extra is absent; the check below turns that into "".
			str_referrer = extras.getString("referrer");
		}

		// After this branch MyApplication.str_referrer is never null, so the decode and split
		// below always get a string, empty at worst.
		if (str_referrer != null && str_referrer.length() > 0) {
			MyApplication.str_referrer = str_referrer;
		} else {
			MyApplication.str_referrer = "";
		}

		try {
			// The decoded copy is only logged; the pairs below come from the raw string, so stored
			// values keep any percent-encoding.
			String referrer = URLDecoder.decode(MyApplication.str_referrer, "UTF-8");
			Log.e("REFERRER", "referrer=" + referrer + "##MyApplication.str_referrer=" + MyApplication.str_referrer);
			// A missing preference counts as on.
			if (PrefHelper.getBoolForKey(context, "isTreasureDataOn", true)) {
				TreasureData.disableLogging();
				TreasureData td = new TreasureData(context, "YOUR_TREASURE_DATA_WRITE_KEY");
				HashMap<String, Object> event = new HashMap<String, Object>();
				event.put("type", "install_referrer");
				final String mytime = DateFormat.getTimeInstance().format(Calendar.getInstance().getTime());
				// A time-only string and a full date-time string, both in the device's default
				// locale and time zone.
				final String mydate = DateFormat.getDateTimeInstance().format(Calendar.getInstance().getTime());
				event.put("mytime", mytime);
				event.put("mydate", mydate);
				String versionName = "";
				int versionCode = 0;
				// If the package lookup fails, the event still goes out with versionCode 0 and
				// versionName "".
				try {
					PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
					versionCode = pInfo.versionCode;
					versionName = pInfo.versionName;
				} catch (PackageManager.NameNotFoundException e) {}
				event.put("versionCode", versionCode);
				event.put("versionName", versionName);				
				// referrer is a query string: key1=value1&key2=value2
				String[] kvPairs = MyApplication.str_referrer.split("&");
                for (String kv : kvPairs) {
                	// Limit 2 keeps later '=' signs in the value: "src=a=b" gives key "src" and
                	// value "a=b". A piece with no '=', such as "flag", or the single "" from an
                	// empty referrer, gives one element and is skipped.
                	String[] kAndV = kv.split("=", 2);
                    if (kAndV.length >= 2) {
                          event.put(kAndV[0], kAndV[1]);
                          // Matched ignoring case but saved under the lower-case key, replacing
                          // any earlier stored value.
                          if (kAndV[0].equalsIgnoreCase("acquisition_source")){
                        	  PrefHelper.setStringForKey(context, "acquisition_source",  kAndV[1]);	                        	  
                          }
                          if (kAndV[0].equalsIgnoreCase("installation_source")){
                        	  PrefHelper.setStringForKey(context, "installation_source",  kAndV[1]);
                          }
                        
                    }
                }
				
				// Put last, so these replace same-named pairs from the referrer and fall back to
				// "" when nothing was ever stored.
				event.put("acquisition_source", PrefHelper.getStringForKey(context, "acquisition_source",  ""));
				event.put("installation_source", PrefHelper.getStringForKey(context, "installation_source",  ""));
				event.put("os_version_release", android.os.Build.VERSION.RELEASE);				
			    String my_deviceid = android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
			    event.put("my_deviceid", my_deviceid);
				td.addEvent("db_nordedex_cricket_gp", "tbl_reward_module", event);
				td.uploadEvents();
			}			

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
}
