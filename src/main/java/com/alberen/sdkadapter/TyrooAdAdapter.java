/*
 * Requests an ad from a rotating list of placement maps and moves to the next placement or another
 * ad source when one fails. failAdapterTyrooAd reads the stored index, parses that entry's
 * extra_value and hands the pieces to one of three builders, which construct an NTView or
 * NtRecomendedView with a callback from getResponse. That callback reports a hit on PASS and a
 * miss on FAIL; on FAIL it advances and saves the index, then retries or falls back. The static
 * index and counter are shared by every request, and zoneId and viewStub must be set before
 * getResponse is called.
 */
package com.alberen.sdkadapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.nt.sdk.tyroo.entity.DataSender.SetData;
import com.nt.sdk.tyroo.interfaces.ICallback;
import com.nt.sdk.tyroo.utils.Constants.AdScaleType;
import com.nt.sdk.tyroo.utils.Constants.CreativeType;
import com.nt.sdk.tyroo.utils.Constants.EventType;
import com.nt.sdk.tyroo.utils.Constants.Layout;
import com.nt.sdk.tyroo.view.NTView;
import com.nt.sdk.tyroo.view.NtRecomendedView;

import java.util.HashMap;

import alberen.sdk.Database;
import alberen.sdk.DebugTrack;
import alberen.sdk.DisplayAds;
import alberen.sdk.AlberenAdSDK;
import alberen.sdk.AlberenConstants;
import alberen.sdk.TrackingPool;
import alberen.sdk.TrackingProcessor;

public class TyrooAdAdapter {
	/**
	 * Single shared instance, created on the first getInstance call; each request overwrites its
	 * zoneId and viewStub.
	 */
	private static TyrooAdAdapter _instance = null;
	/**
	 * Position in allAdapterTyroo of the placement to try. It is stored in default
	 * SharedPreferences under the same key, so the rotation carries over between sessions.
	 */
	public static int indexSdkAdapterTyroo = 0;
	/**
	 * Counts FAIL callbacks across requests; the callback stops retrying Tyroo placements once
	 * this reaches the list size.
	 */
	public static int counterAdapterTyroo = 0;
	/**
	 * Passed unchanged to every NtRecomendedView built by callTyrooNative.
	 */
	public static SetData setData = new SetData();
	String zoneId = "", priority1 = "", priority2 = "";
	HashMap map;
	LinearLayout viewStub;

	private TyrooAdAdapter() {
	}

	public static TyrooAdAdapter getInstance() {
		try {
			if (_instance == null)
				_instance = new TyrooAdAdapter();
		} catch (Exception e) {
			DebugTrack.SendExceptionReport(e.toString(), "getInstance()", "",
					"", "", "", "MedeationSDKCalls", 0);
		}

		return _instance;
	}

	public void failAdapterTyrooAd(Context context,
			ViewGroup nativeAdContainer, String ZoneId) {
		Database.getInstance().getMediationRunTime(ZoneId);
		Log.e("size....  ", "" + AlberenConstants.allAdapterTyroo.size());
		String Pid = "", adType = "", AdLanguage = "",
				extraValue = "", adSize = "", adCustomType = "";
		// Each callback keeps the zone and container of the request that created it (getResponse).
		this.zoneId = ZoneId;
		try {
			// If the container is not a LinearLayout, the cast throws and the outer catch ends the
			// request with no ad and no callback.
			viewStub = (LinearLayout) nativeAdContainer;
			if (AlberenConstants.allAdapterTyroo.size() > 0) {
				getSDKIndexTyroo();
				// A missing key or a short extra_value is swallowed here, keeping whatever was
				// parsed so far. For example "TyrooBanner,en" sets adType and AdLanguage, then
				// Extra[2] throws, so adSize stays "" and the banner gets a null creative type.
				try {
					map = AlberenConstants.allAdapterTyroo
							.get(indexSdkAdapterTyroo);

					Pid = map.get("placement_id").toString();
					extraValue = map.get("extra_value")
							.toString();
					// extra_value: type,language,size,customType
					String[] Extra = extraValue.split(",");
					adType = Extra[0];
					if (Extra.length > 1) {
						AdLanguage = Extra[1];
						adSize = Extra[2];
						adCustomType = Extra[3];
					}
				} catch (Exception e) {
				}

				// An adType matching none of the three names requests nothing, so no callback
				// fires and no retry or fallback happens.
				if (adType.equalsIgnoreCase("TyrooInterstitial")) {
					CreativeType creativeType=null;
					AdScaleType adScaleType=null;
					// An unrecognised size leaves creativeType null, for which
					// callTyrooInterstitialAd constructs no view.
					if(adSize.equalsIgnoreCase("CreativeType_INTERSTITIAL")){
						creativeType=CreativeType.INTERSTITIAL;
					}else if(adSize.equalsIgnoreCase("CreativeType_EXPANDABLE")){
						creativeType=CreativeType.EXPANDABLE;
					}else if(adSize.equalsIgnoreCase("CreativeType_AD_WALL")){
						creativeType=CreativeType.AD_WALL;
					}else if(adSize.equalsIgnoreCase("CreativeType_GRIDVIEW")){
						creativeType=CreativeType.GRIDVIEW;
					}
					
					if(adCustomType.equalsIgnoreCase("AdScaleType_ACTIVITY")){
						adScaleType=AdScaleType.ACTIVITY;
					}else if(adCustomType.equalsIgnoreCase("AdScaleType_VIEW_STUB")){
						adScaleType=AdScaleType.VIEW_STUB;
					}else if(adCustomType.equalsIgnoreCase("AdScaleType_DIALOG")){
						adScaleType=AdScaleType.DIALOG;
					}
					
					callTyrooInterstitialAd(context, AdLanguage, Pid,  creativeType,adScaleType,viewStub);
				
				} else if (adType.equalsIgnoreCase("TyrooNative")) {
					callTyrooNative(context, AdLanguage, Pid,  adSize,adCustomType,viewStub);
				} else if (adType.equalsIgnoreCase("TyrooBanner")) {
					callTyrooBanner(context, AdLanguage, Pid,  adSize,adCustomType,viewStub);
					}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	

	private void getSDKIndexTyroo() {
		try {
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(AlberenConstants.appContext);
			indexSdkAdapterTyroo = prefs.getInt("indexSdkAdapterTyroo", 0);
			// Wraps a stale index back to 0, for example a stored 5 with three placements. If
			// appContext is unusable, the exception is swallowed and the previous static value is
			// kept.
			if (indexSdkAdapterTyroo > AlberenConstants.allAdapterTyroo
					.size() - 1)
				indexSdkAdapterTyroo = 0;
		} catch (Exception e) {

		}
	}

	public static void saveSDKIndexTyroo() {
		try {
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(AlberenConstants.appContext);
			SharedPreferences.Editor editor = prefs.edit();

			editor.putInt("indexSdkAdapterTyroo", indexSdkAdapterTyroo);
			// commit writes synchronously; its success flag is ignored.
			editor.commit();
		} catch (Exception e) {

		}
	}

	
	/**
	 * Only the listed creative and scale pairs build a view. For instance EXPANDABLE with
	 * VIEW_STUB, or any null argument, builds nothing. Some branches pass the container and others
	 * do not.
	 */
	public void callTyrooInterstitialAd(Context context, String AdLanguage,
			String Pid, CreativeType creativeType,AdScaleType adScaleType,LinearLayout linearLayout) {
		if(CreativeType.INTERSTITIAL==creativeType){
			if(AdScaleType.ACTIVITY==adScaleType){
				new NTView(context, AdLanguage, CreativeType.INTERSTITIAL, AdScaleType.ACTIVITY, Pid, getResponse());
			} else if(AdScaleType.DIALOG==adScaleType){
				new NTView(context, AdLanguage, creativeType, adScaleType, Pid, getResponse());
			} else if(AdScaleType.VIEW_STUB==adScaleType){
				new NTView(context, AdLanguage, CreativeType.INTERSTITIAL,
						AdScaleType.VIEW_STUB, linearLayout, Pid, getResponse());
				
			}
		}else if(CreativeType.EXPANDABLE==creativeType){
			if(AdScaleType.ACTIVITY==adScaleType){
				new NTView(context, AdLanguage, creativeType, adScaleType,
						linearLayout, Pid, getResponse());
			}else if(AdScaleType.DIALOG==adScaleType){
				new NTView(context, AdLanguage, creativeType,
						adScaleType, linearLayout, Pid, getResponse());
				
			}
		}else if(CreativeType.AD_WALL==creativeType){
			if(AdScaleType.ACTIVITY==adScaleType){
				new NTView(context, AdLanguage, creativeType,
						adScaleType, Pid, getResponse());
				
			}else if(AdScaleType.DIALOG==adScaleType){
				new NTView(context, AdLanguage, creativeType,
						adScaleType, Pid, getResponse());
			}else if(AdScaleType.VIEW_STUB==adScaleType){
				new NTView(context, AdLanguage,
						CreativeType.AD_WALL, AdScaleType.VIEW_STUB,
						linearLayout, Pid, getResponse());
			}
		}else if(CreativeType.GRIDVIEW==creativeType){
			if(AdScaleType.DIALOG==adScaleType){
				new NTView(context, AdLanguage, creativeType,
						adScaleType, Pid, getResponse());
			}else if(AdScaleType.VIEW_STUB==adScaleType){
				new NTView(context, AdLanguage, creativeType,
						AdScaleType.VIEW_STUB, linearLayout, Pid, getResponse());
				
			}else if(AdScaleType.ACTIVITY==adScaleType){
				new NTView(context, AdLanguage, creativeType,
						adScaleType, linearLayout, Pid, getResponse());
			}
		}
		
	}

	/**
	 * AdLanguage is not used here. eventType stays null unless adSize is EventType_SEARCH, and
	 * layout stays null when adCustomType matches none of the four names.
	 */
	public void callTyrooNative(Context context, String AdLanguage, String Pid,
			String adSize, String adCustomType, LinearLayout linearLayout) {
		
		EventType eventType=null;
		Layout layout=null;
		
		if(adSize.equalsIgnoreCase("EventType_SEARCH")){
			eventType=EventType.SEARCH;
		}
		if(adCustomType.equalsIgnoreCase("Layout_GRIDVIEWBIG")){
			layout=Layout.GRIDVIEWBIG;
		}
		if(adCustomType.equalsIgnoreCase("Layout_GRIDVIEW")){
			layout=Layout.GRIDVIEW;
		}
		if(adCustomType.equalsIgnoreCase("Layout_LISTVIEW")){
			layout=Layout.LISTVIEW;
		}
		if(adCustomType.equalsIgnoreCase("Layout_LISTVIEWBANNER")){
			layout=Layout.LISTVIEWBANNER;
		}
		
		new NtRecomendedView(context, eventType,
				linearLayout, setData, 1, layout, Pid, getResponse());
		
	}
	/**
	 * Recognises only CreativeType_BANNER and AdScaleType_VIEW_STUB; any other value is passed on
	 * as null.
	 */
	public void callTyrooBanner(Context context, String AdLanguage, String Pid,
			String adSize, String adCustomType, LinearLayout linearLayout) {
		CreativeType creativeType=null;
		AdScaleType adScaleType=null;
		
		if(adSize.equalsIgnoreCase("CreativeType_BANNER")){
			creativeType=CreativeType.BANNER;
		}
		if(adCustomType.equalsIgnoreCase("AdScaleType_VIEW_STUB")){
			adScaleType=AdScaleType.VIEW_STUB;
		}
		new NTView(context, AdLanguage, creativeType, adScaleType, linearLayout, Pid,getResponse());
	}
	public ICallback<String> getResponse() {
		// Copies the fields at call time, so a later request that overwrites them cannot change
		// which zone this callback reports or retries.
		final String zoneId = this.zoneId;
		final LinearLayout viewStub = this.viewStub;
		return new ICallback<String>() {
			public void getResponse(String result) {
				if (result.equalsIgnoreCase("PASS")) {
					// Hit URL appends en=tyroo and the zone, for example zone 12 gives
					// "&en=tyroo&zid=12". It is sent on the TrackingPool executor.
					TrackingProcessor trackingProcessor = new TrackingProcessor(
							AlberenConstants.AjMediationHitUrl + "&"
									+ "en" + "="
									+ "tyroo" + "&"
									+ "zid" + "=" + zoneId,
							"", "");
					TrackingPool.getExecutorThread().execute(
							trackingProcessor);
				} else if (result.equalsIgnoreCase("FAIL")) {
					try {
						
						Log.e("*****", " FAIL Tyroo"+zoneId);
						AlberenAdSDK.OnVideoChecked("error");
						// The index advances and is saved even past the end of the list. For
						// example, with two placements a failure at index 1 saves 2, which
						// getSDKIndexTyroo wraps back to 0 on the next call.
						counterAdapterTyroo++;
						indexSdkAdapterTyroo++;
						saveSDKIndexTyroo();
						// try the next Tyroo placement, otherwise fall back to other ad sources
						if (AlberenConstants.allAdapterTyroo.size() > counterAdapterTyroo) {
							// Re-enters failAdapterTyrooAd with the same zone and container, using
							// the application context rather than the original one.
							failAdapterTyrooAd(AlberenConstants.appContext,viewStub,zoneId);
						} else {
							// Unless priority1 is "79", a ready display ad is shown first.
							// Otherwise, or when none is ready, the zone goes to AlberenSdkAdapter
							// if allAdapter has entries.
							if(!priority1.equalsIgnoreCase("79")){
							    AlberenAdSDK alberenAdSDK=new AlberenAdSDK();
			    				if(alberenAdSDK.isAdReady(zoneId, AlberenConstants.appContext, "","mid")){
			    					Intent intent = new Intent();
			    					intent.setClass(AlberenConstants.appContext, DisplayAds.class);
			    					// Starting an activity from a non-Activity context such as the
			    					// application context requires FLAG_ACTIVITY_NEW_TASK.
			    					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			    					AlberenConstants.appContext.startActivity(intent);
			    				} else if (AlberenConstants.allAdapter.size() > 0)
									AlberenSdkAdapter.getInstance().failAdapterAd(
											AlberenConstants.appContext,viewStub,zoneId);
								}else{
									if (AlberenConstants.allAdapter.size() > 0)
										AlberenSdkAdapter.getInstance().failAdapterAd(
												AlberenConstants.appContext,viewStub,zoneId);
								}
							
						}
						// The miss report is sent after the retry or fallback step. An exception
						// thrown earlier in this branch is swallowed and skips it.
						TrackingProcessor trackingProcessor = new TrackingProcessor(
								AlberenConstants.AjMediationMisUrl + "&"
										+ "en"
										+ "=" + "Tyroo" + "&"
										+ "zid" + "="
										+ zoneId, "", "");
						TrackingPool.getExecutorThread().execute(
								trackingProcessor);

					} catch (Exception e) {

					}
				}else if (result.equalsIgnoreCase("CLOSE")){
					// A CLOSE result is reported to the SDK as "onAdClick".
					AlberenAdSDK.OnVideoChecked("onAdClick");
					Log.e("*****", "CLOSE  onClick");
					
				}
			}
		};
	}

}
