/*
 * Stand-in for the Alberen ad SDK (ad services are not rebuilt). isAdReady answers whether the
 * inventory of ad_mediation.json holds an ad of the type ("mid" interstitial, "native") for the zone
 * or adapter placement (key "id/type"), and keeps it for DisplayAds. OnVideoChecked is the SDK's
 * event log.
 */
package alberen.sdk;

import android.content.Context;
import android.util.Log;

public class AlberenAdSDK {
	/** The ad that the last successful isAdReady found. */
	static String readyAd = "";

	public boolean isAdReady(String zoneId, Context context, String unused, String type) {
		String ad = Database.getInstance().data.optJSONObject("inventory").optString(zoneId + "/" + type);
		if (ad.length() > 0) {
			readyAd = ad;
		}
		return ad.length() > 0;
	}

	public static void OnVideoChecked(String event) {
		Log.d("AlberenAdSDK", "event " + event);
	}
}
