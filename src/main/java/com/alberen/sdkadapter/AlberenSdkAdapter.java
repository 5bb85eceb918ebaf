package com.alberen.sdkadapter;

import android.content.Context;
import android.content.Intent;
import android.widget.LinearLayout;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

import alberen.sdk.Database;
import alberen.sdk.DisplayAds;
import alberen.sdk.AlberenAdSDK;
import alberen.sdk.AlberenConstants;
import alberen.sdk.TrackingPool;
import alberen.sdk.TrackingProcessor;

/**
 * Serves a zone's adapters: first its Tyroo placements through TyrooAdAdapter, whose last FAIL
 * comes back to failAdapterAd, then the zone's other adapters in the order of the mediation data,
 * an adapter without an ad moving to the next.
 */
public class AlberenSdkAdapter {
	private static AlberenSdkAdapter _instance = null;
	/** What the adapters are asked for: "mid" (interstitial) or "native". */
	String adType = "mid";

	private AlberenSdkAdapter() {
	}

	public static AlberenSdkAdapter getInstance() {
		if (_instance == null)
			_instance = new AlberenSdkAdapter();
		return _instance;
	}

	public void callAdapterSDKPlusInterstitial(Context context, String zoneId, LinearLayout viewStub) {
		adType = "mid";
		callAdapters(context, viewStub, zoneId);
	}

	public void callAdapterSDKPlusNative(Context context, LinearLayout viewStub, String zoneId) {
		adType = "native";
		callAdapters(context, viewStub, zoneId);
	}

	private void callAdapters(Context context, LinearLayout viewStub, String zoneId) {
		if (AlberenConstants.allAdapterTyroo.size() > 0) {
			// TyrooAdAdapter's last FAIL reads the zone's priority from its priority1.
			TyrooAdAdapter.getInstance().priority1 = getPriority1(zoneId);
			TyrooAdAdapter.getInstance().failAdapterTyrooAd(context, viewStub, zoneId);
		} else {
			failAdapterAd(context, viewStub, zoneId);
		}
	}

	/**
	 * The ad sources tried so far had no ad: the zone's other adapters are asked in turn, a miss
	 * tracked for each without an ad, a hit for the one that shows.
	 */
	public void failAdapterAd(Context context, LinearLayout viewStub, String zoneId) {
		Database.getInstance().getMediationRunTime(zoneId);
		AlberenAdSDK alberenAdSDK = new AlberenAdSDK();
		for (HashMap<String, String> adapter : AlberenConstants.allAdapter) {
			String name = adapter.get("adapter_name");
			if (alberenAdSDK.isAdReady(adapter.get("placement_id"), context, "", adType)) {
				if (adType.equals("native")) {
					new DisplayAds().customView(context, viewStub);
				} else {
					Intent intent = new Intent();
					intent.setClass(context, DisplayAds.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
				track(AlberenConstants.AjMediationHitUrl, name, zoneId);
				return;
			}
			track(AlberenConstants.AjMediationMisUrl, name, zoneId);
		}
	}

	private void track(String url, String adapterName, String zoneId) {
		TrackingPool.getExecutorThread().execute(
				new TrackingProcessor(url + "&en=" + adapterName + "&zid=" + zoneId, "", ""));
	}

	/** As AlberenTyrooAds reads it: the zone's first priority, or checkStatusForAd79Call. */
	private String getPriority1(String zoneId) {
		String priority = "";
		try {
			priority = new JSONObject(AlberenConstants.jsonForPriority).optString(zoneId);
		} catch (JSONException je) {
		}
		return priority.length() == 0 ? AlberenConstants.checkStatusForAd79Call : priority.split(",")[0];
	}
}
