/*
 * Stand-in for the Alberen ad SDK (ad services are not rebuilt). isAdReady answers whether the
 * inventory of ad_mediation.json holds an ad of the type ("mid" interstitial, "native") for the zone
 * or adapter placement (key "id/type"), and keeps it by type for DisplayAds: its screen shows the
 * last interstitial found, a native view the last native ad found. OnVideoChecked is the SDK's
 * event log.
 */
package alberen.sdk;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class AlberenAdSDK {
	/** By type ("mid", "native"): the ad that the last successful isAdReady of that type found. */
	static final Map<String, String> readyAds = new HashMap<String, String>();

	public boolean isAdReady(String zoneId, Context context, String unused, String type) {
		String ad = Database.getInstance().data.optJSONObject("inventory").optString(zoneId + "/" + type);
		if (ad.length() > 0) {
			readyAds.put(type, ad);
		}
		return ad.length() > 0;
	}

	public static void OnVideoChecked(String event) {
		Log.d("AlberenAdSDK", "event " + event);
	}
}
