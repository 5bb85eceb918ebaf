/*
 * Routes interstitial and native ad requests for a zone between the host SDK's own ads, the
 * configured mediation adapters and direct Tyroo NTView or NtRecomendedView placements. Each show
 * method stores the context, zone and container on the instance and resets the static Tyroo
 * failover counter. It then reads the zone's priority from AlberenConstants.jsonForPriority and
 * picks one source by that priority and by whether the adapter lists are non-empty. Direct Tyroo
 * placements get a callback from getResponse, which tracks a hit on PASS, walks to the next Tyroo
 * adapter and then to the other sources on FAIL, and reports a click on CLOSE. Because getResponse
 * snapshots the instance fields, a show call must set them before any callback is built.
 */
package com.alberen.sdkadapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.LinearLayout;

import com.nt.sdk.tyroo.entity.DataSender.SetData;
import com.nt.sdk.tyroo.interfaces.ICallback;
import com.nt.sdk.tyroo.view.NTView;
import com.nt.sdk.tyroo.view.NtRecomendedView;

import org.json.JSONException;
import org.json.JSONObject;

import alberen.sdk.Database;
import alberen.sdk.DisplayAds;
import alberen.sdk.SessionManager;
import alberen.sdk.AlberenAdSDK;
import alberen.sdk.AlberenConstants;
import alberen.sdk.TrackingPool;
import alberen.sdk.TrackingProcessor;

public class AlberenTyrooAds {

	/**
	 * Static, so one SetData is shared by every instance and passed to each NtRecomendedView built
	 * in showNativeAd.
	 */
	public static SetData setData = new SetData();
	/**
	 * Container, context and zone of the latest show call; getResponse copies them into each
	 * callback it builds.
	 */
	LinearLayout viewStub;
	Context context;
	String zoneId = "";
	/**
	 * Set by each show call from the zone's priority entry and kept on the instance, so a
	 * callback's FAIL branch sees the value left by the latest call.
	 */
	String priority1 = "";
	String priority2 = "";
	AlberenAdSDK alberenAdSDK = new AlberenAdSDK();

	/**
	 * All three fields are assigned before any branch runs, because callTyrooAd builds its
	 * callback from them. Any exception, including a null string argument reaching
	 * equalsIgnoreCase, is caught at the end and only logged, so the caller gets no error.
	 */
	public void showInterstitialAd(Context context, String AdLanguage, String zoneId, String placementId, String CreativeType,
			String AdScaleType, LinearLayout viewStub) {
		
		// Reset so the FAIL callback counts Tyroo adapter failures for this request from zero; the
		// counter is static and shared by all instances.
		TyrooAdAdapter.counterAdapterTyroo = 0;
		// Called with zoneId before any adapter list size is read or logged below.
		Database.getInstance().getMediationRunTimeTyroo(zoneId);
		Database.getInstance().getMediationRunTime(zoneId);
		Log.d("adapter zoneId ",""+zoneId);
		Log.d("adapter view ",""+viewStub);
		Log.d("tyroo AdLanguage ",""+AdLanguage);
		Log.d("tyroo placementId ",""+placementId);
		Log.d("tyroo creativeType ",""+CreativeType);
		Log.d("tyroo scaleType ",""+AdScaleType);
		Log.d("adapter size ",""+AlberenConstants.allAdapterTyroo.size());
		Log.d("adapter parameters ",""+AlberenConstants.allAdapterTyroo);
		
		this.context = context;
		com.nt.sdk.tyroo.utils.Constants.CreativeType Ad = null;
		com.nt.sdk.tyroo.utils.Constants.AdScaleType AdScale = null;
		this.zoneId = zoneId;
		this.viewStub = viewStub;
		try{
			// Clears whatever an earlier ad left in the container; a null container is allowed and
			// skipped.
			if (viewStub != null)
					viewStub.removeAllViews();
			// An unmatched creative string leaves Ad null, and callTyrooAd then matches no branch
			// and builds nothing.
			if (CreativeType.equalsIgnoreCase("CreativeType_INTERSTITIAL")) {
				Ad = com.nt.sdk.tyroo.utils.Constants.CreativeType.INTERSTITIAL;
			} else if (CreativeType.equalsIgnoreCase("CreativeType_EXPANDABLE")) {
				Ad = com.nt.sdk.tyroo.utils.Constants.CreativeType.EXPANDABLE;
			} else if (CreativeType.equalsIgnoreCase("CreativeType_AD_WALL")) {
				Ad = com.nt.sdk.tyroo.utils.Constants.CreativeType.AD_WALL;
			} else if (CreativeType.equalsIgnoreCase("CreativeType_GRIDVIEW")) {
				Ad = com.nt.sdk.tyroo.utils.Constants.CreativeType.GRIDVIEW;
			}
			// An unmatched scale string leaves AdScale null, which also makes callTyrooAd build
			// nothing.
			if (AdScaleType.equalsIgnoreCase("AdScaleType_ACTIVITY")) {
				AdScale = com.nt.sdk.tyroo.utils.Constants.AdScaleType.ACTIVITY;
			} else if (AdScaleType.equalsIgnoreCase("AdScaleType_VIEW_STUB")) {
				AdScale = com.nt.sdk.tyroo.utils.Constants.AdScaleType.VIEW_STUB;
			} else if (AdScaleType.equalsIgnoreCase("AdScaleType_DIALOG")) {
				AdScale = com.nt.sdk.tyroo.utils.Constants.AdScaleType.DIALOG;
			}
			try {
				String priority = "";
				try{
					// For priority JSON {"12":"79,80"} and zoneId "12", priority becomes "79,80".
					// A missing key gives "" through optString, and invalid JSON is swallowed,
					// which also leaves "".
					JSONObject jObjOptions = new JSONObject(AlberenConstants.jsonForPriority);
					priority = jObjOptions.optString(zoneId);
				}catch(JSONException je){ }
				// An empty entry falls back to the global checkStatusForAd79Call value.
				if(priority.length() == 0){
					priority1 = AlberenConstants.checkStatusForAd79Call;
				}else{
					// With "79,80" this yields priority1 "79" and priority2 "80". An entry without
					// a comma makes aray[1] throw; the empty catch swallows it after priority1 is
					// set, and priority2 keeps its old value.
					String aray[]	= priority.split(",");
					priority1 = aray[0];
					priority2 = aray[1];
				}
			} catch (Exception e) { }
			// Priority "79" tries the host SDK's ready mid ad first, then the adapters, then Tyroo
			// directly. Any other priority tries Tyroo adapters first and reaches the host ad only
			// when a Tyroo parameter is empty.
			if (priority1.equalsIgnoreCase("79")) {
				if (alberenAdSDK.isAdReady(zoneId, context, "", "mid")) {
					Intent intent = new Intent();
					intent.setClass(context, DisplayAds.class);
					// NEW_TASK lets startActivity succeed when the context is not an Activity.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				} else {
					// Later sources are tried only when checktoAdShow allows an ad now; its result
					// is also stored globally in adShow.
					AlberenConstants.adShow = SessionManager.checktoAdShow();
					if (AlberenConstants.adShow) {
						// Both lists lead to the same adapter call, so only when both are empty is
						// a direct Tyroo request made.
						if (AlberenConstants.allAdapterTyroo.size() > 0) {
							AlberenSdkAdapter.getInstance().callAdapterSDKPlusInterstitial(context, zoneId, viewStub);
						} else if (AlberenConstants.allAdapter.size() > 0) {
							AlberenSdkAdapter.getInstance().callAdapterSDKPlusInterstitial(context, zoneId, viewStub);
						} else {
							// A direct Tyroo request needs all four strings non-empty; otherwise
							// nothing is shown on this path.
							if ((AdLanguage.length() > 0) && (placementId.length() > 0) && (CreativeType.length() > 0)  && (AdScaleType.length() > 0)) {
								AlberenConstants.adShow = SessionManager.checktoAdShow();
								callTyrooAd(context, AdLanguage, placementId, Ad, AdScale, viewStub);
							}
						}
					}
				}
			} else {
				// Here the Tyroo adapter list wins over a direct request, but only if adShow
				// allows it.
				if (AlberenConstants.allAdapterTyroo.size() > 0) {
					AlberenConstants.adShow = SessionManager.checktoAdShow();
					if (AlberenConstants.adShow)
					AlberenSdkAdapter.getInstance().callAdapterSDKPlusInterstitial(context, zoneId, viewStub);
				} else {
						if ((AdLanguage.length() > 0) && (placementId.length() > 0) && (CreativeType.length() > 0)  && (AdScaleType.length() > 0)) {
							AlberenConstants.adShow = SessionManager.checktoAdShow();
							if (AlberenConstants.adShow)
								callTyrooAd(context, AdLanguage, placementId, Ad, AdScale, viewStub);
						} else {
							// Reached only when at least one Tyroo parameter is empty, so the host
							// SDK's own ad is the next choice, then the general adapters.
							if (alberenAdSDK.isAdReady(zoneId, context, "", "mid")) {
								Intent intent = new Intent();
								intent.setClass(context, DisplayAds.class);
								context.startActivity(intent);
							} else {
								if (AlberenConstants.allAdapter.size() > 0) {
									 AlberenConstants.adShow = SessionManager.checktoAdShow();
									 if (AlberenConstants.adShow)
									AlberenSdkAdapter.getInstance().callAdapterSDKPlusInterstitial(context, zoneId, viewStub);
								}
							}
						}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			Log.d("adapter Exception ",""+e);
		}
	}
	
	/**
	 * Builds one NTView for the creative and scale pair, passing viewStub only to constructors
	 * that take a container. Pairs not listed, such as EXPANDABLE with VIEW_STUB, create nothing
	 * and no callback fires. Each branch gets a fresh callback from getResponse, which snapshots
	 * zoneId, viewStub and context as they stand, so a direct caller must set those first.
	 */
	public void callTyrooAd(Context context, String AdLanguage, String placementId, com.nt.sdk.tyroo.utils.Constants.CreativeType Ad,
			com.nt.sdk.tyroo.utils.Constants.AdScaleType AdScale, LinearLayout viewStub) {
			if (Ad == com.nt.sdk.tyroo.utils.Constants.CreativeType.INTERSTITIAL) {
				if (AdScale == com.nt.sdk.tyroo.utils.Constants.AdScaleType.ACTIVITY) {
					 new NTView(context, AdLanguage, com.nt.sdk.tyroo.utils.Constants.CreativeType.INTERSTITIAL,
							com.nt.sdk.tyroo.utils.Constants.AdScaleType.ACTIVITY, placementId, getResponse());
				} else if (AdScale == com.nt.sdk.tyroo.utils.Constants.AdScaleType.DIALOG) {
					 new NTView(context, AdLanguage, Ad, AdScale, placementId, getResponse());
				} else if (AdScale == com.nt.sdk.tyroo.utils.Constants.AdScaleType.VIEW_STUB) {
					 new NTView(context, AdLanguage, com.nt.sdk.tyroo.utils.Constants.CreativeType.INTERSTITIAL,
							com.nt.sdk.tyroo.utils.Constants.AdScaleType.VIEW_STUB, viewStub, placementId, getResponse());
				}
			} else if (Ad == com.nt.sdk.tyroo.utils.Constants.CreativeType.EXPANDABLE) {
				if (AdScale == com.nt.sdk.tyroo.utils.Constants.AdScaleType.ACTIVITY) {
					new NTView(context, AdLanguage, Ad, AdScale, viewStub, placementId, getResponse());
				} else if (AdScale == com.nt.sdk.tyroo.utils.Constants.AdScaleType.DIALOG) {
					new NTView(context, AdLanguage, Ad, AdScale, viewStub, placementId, getResponse());
				}
			} else if (Ad == com.nt.sdk.tyroo.utils.Constants.CreativeType.AD_WALL) {
				if (AdScale == com.nt.sdk.tyroo.utils.Constants.AdScaleType.ACTIVITY) { 
					new NTView(context, AdLanguage, Ad, AdScale, placementId, getResponse());
				} else if (AdScale == com.nt.sdk.tyroo.utils.Constants.AdScaleType.DIALOG) {
					new NTView(context, AdLanguage, Ad, AdScale, placementId, getResponse());
				} else if (AdScale == com.nt.sdk.tyroo.utils.Constants.AdScaleType.VIEW_STUB) {
					new NTView(context, AdLanguage, com.nt.sdk.tyroo.utils.Constants.CreativeType.AD_WALL, com.nt.sdk.tyroo.utils.Constants.AdScaleType.VIEW_STUB,
							 viewStub, placementId, getResponse());
				}
			} else if (Ad == com.nt.sdk.tyroo.utils.Constants.CreativeType.GRIDVIEW) {
				if (AdScale == com.nt.sdk.tyroo.utils.Constants.AdScaleType.DIALOG) {
					new NTView(context, AdLanguage, Ad, AdScale, placementId, getResponse());
				} else if (AdScale == com.nt.sdk.tyroo.utils.Constants.AdScaleType.VIEW_STUB) {
					 new NTView(context, AdLanguage, Ad, AdScale, viewStub, placementId, getResponse());
				} else if (AdScale == com.nt.sdk.tyroo.utils.Constants.AdScaleType.ACTIVITY) {
					 new NTView(context, AdLanguage, Ad, AdScale, viewStub, placementId, getResponse());
				}
			}
		}

	/**
	 * Follows the same priority parsing as showInterstitialAd but never consults checktoAdShow.
	 * Its direct Tyroo fallback supports only a SEARCH recommendation view or a banner.
	 */
	public void showNativeAd(Context context, String AdLanguage, String zoneId, String placementId,
			String EventType, String Layout, LinearLayout viewStub) {
		TyrooAdAdapter.counterAdapterTyroo = 0;
		try {
			Database.getInstance().getMediationRunTimeTyroo(zoneId);
			Database.getInstance().getMediationRunTime(zoneId);
			Log.d("adapter zoneId ",""+zoneId);
			Log.d("adapter view ",""+viewStub);
			Log.d("tyroo AdLanguage ",""+AdLanguage);
			Log.d("tyroo placementId ",""+placementId);
			Log.d("tyroo eventType ",""+EventType);
			Log.d("tyroo layout ",""+Layout);
			Log.d("adapter size ",""+AlberenConstants.allAdapterTyroo.size());
			Log.d("adapter parameters ",""+AlberenConstants.allAdapterTyroo);
			
			this.context = context;
			this.zoneId = zoneId;
			this.viewStub = viewStub;
			com.nt.sdk.tyroo.utils.Constants.EventType eventType = null;
			com.nt.sdk.tyroo.utils.Constants.Layout layout = null;
			com.nt.sdk.tyroo.utils.Constants.CreativeType Ad = null;
			com.nt.sdk.tyroo.utils.Constants.AdScaleType AdScale = null;

			if (viewStub != null)
				viewStub.removeAllViews();
			// Only SEARCH is recognised; any other EventType leaves eventType null.
			if (EventType.equalsIgnoreCase("EventType_SEARCH")) {
				eventType = com.nt.sdk.tyroo.utils.Constants.EventType.SEARCH;
				
			}

			// Each check is an exact case-insensitive match, so at most one of these four assigns
			// layout, and any other value leaves it null.
			if (Layout.equalsIgnoreCase("Layout_GRIDVIEWBIG")) {
				layout = com.nt.sdk.tyroo.utils.Constants.Layout.GRIDVIEWBIG;
			}
			if (Layout.equalsIgnoreCase("Layout_GRIDVIEW")) {
				layout = com.nt.sdk.tyroo.utils.Constants.Layout.GRIDVIEW;
			}

			if (Layout.equalsIgnoreCase("Layout_LISTVIEW")) {
				layout = com.nt.sdk.tyroo.utils.Constants.Layout.LISTVIEW;
			}
			if (Layout.equalsIgnoreCase("Layout_LISTVIEWBANNER")) {
				layout = com.nt.sdk.tyroo.utils.Constants.Layout.LISTVIEWBANNER;
			}
			// A banner needs EventType "CreativeType_BANNER" and Layout "AdScaleType_VIEW_STUB".
			// With that Layout, the Tyroo layout stays null.
			if (EventType.equalsIgnoreCase("CreativeType_BANNER")) {
				Ad = com.nt.sdk.tyroo.utils.Constants.CreativeType.BANNER;
				
			} 
			if (Layout.equalsIgnoreCase("AdScaleType_VIEW_STUB")) {
				AdScale = com.nt.sdk.tyroo.utils.Constants.AdScaleType.VIEW_STUB;
				
			}
			
			
			try {
				String priority = "";
				try{
					JSONObject jObjOptions = new JSONObject(AlberenConstants.jsonForPriority);
					priority = jObjOptions.optString(zoneId);
				}catch(JSONException je){ }
				if(priority.length() == 0){
					priority1 = AlberenConstants.checkStatusForAd79Call;
				}else{
					String aray[]	= priority.split(",");
					priority1 = aray[0];
					priority2 = aray[1];
				}
			} catch (Exception e) {  }
			// Exceptions anywhere in this method are logged, as in showInterstitialAd.
			if (priority1.equalsIgnoreCase("79")) {
				// With priority "79", a ready native host ad is drawn straight into viewStub after
				// strFirstActivityPath is cleared; otherwise the adapters are tried, then the
				// direct Tyroo view.
				if (alberenAdSDK.isAdReady(zoneId, context, "", "native")) {
					AlberenConstants.strFirstActivityPath = "";
					new DisplayAds().customView(context, viewStub);
				}else if (AlberenConstants.allAdapterTyroo.size() > 0) {
					AlberenSdkAdapter.getInstance().callAdapterSDKPlusNative(context, viewStub, zoneId);
				} else if (AlberenConstants.allAdapter.size() > 0) {
					AlberenSdkAdapter.getInstance().callAdapterSDKPlusNative(context, viewStub, zoneId);
				} else {
					if (EventType.equalsIgnoreCase("EventType_SEARCH")) {
						// The shared static setData and the literal 1 are passed through
						// unchanged, and layout may be null if Layout matched none of the four
						// list or grid names.
						new NtRecomendedView(context, eventType, viewStub,setData,1, layout, placementId, getResponse());
					} else if (EventType.equalsIgnoreCase("CreativeType_BANNER")) {
						new NTView(context, AdLanguage, Ad, AdScale, viewStub, placementId, getResponse());
					}
				}
			} else {
				// Without priority "79" the host SDK's native ad is never checked; the remaining
				// branches match the ones above.
				if (AlberenConstants.allAdapterTyroo.size() > 0) {
					AlberenSdkAdapter.getInstance().callAdapterSDKPlusNative(context, viewStub, zoneId);
				} else if (AlberenConstants.allAdapter.size() > 0) {
					AlberenSdkAdapter.getInstance().callAdapterSDKPlusNative(context, viewStub, zoneId);
				} else {
					if (EventType.equalsIgnoreCase("EventType_SEARCH")) {
						new NtRecomendedView(context, eventType, viewStub,setData,1, layout, placementId, getResponse());
					} else if (EventType.equalsIgnoreCase("CreativeType_BANNER")) {
						new NTView(context, AdLanguage, Ad, AdScale, viewStub, placementId, getResponse());
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("adapter Exception ",""+e);
		}
	
	}

	/**
	 * The callback keeps the zoneId, viewStub and context of the show call that created it, so a
	 * later show call on the same instance does not change what an earlier ad's callback reports
	 * and fails over with. priority1 is read when the SDK reports back.
	 */
	public ICallback<String> getResponse() {
		final String zoneId = this.zoneId;
		final LinearLayout viewStub = this.viewStub;
		final Context context = this.context;
		return new ICallback<String>() {
			@Override
			public void getResponse(String status) {
		 
				// PASS sends a mediation hit for network "tyroo" and this zone on the shared
				// tracking executor. Statuses other than PASS, FAIL and CLOSE are ignored.
				if (status.equalsIgnoreCase("PASS")) {
					TrackingProcessor trackingProcessor = new TrackingProcessor(
							AlberenConstants.AjMediationHitUrl + "&en="
									+ "tyroo" + "&zid=" + zoneId, "", "");
					TrackingPool.getExecutorThread().execute(trackingProcessor);
				} else if (status.equalsIgnoreCase("FAIL")) {
					try {
						Log.e("*****", " onAdFaild Tyroo" + zoneId);	
						AlberenAdSDK.OnVideoChecked("error");
						// Example: with two Tyroo adapters and the counter reset to 0 by a show
						// call, the first FAIL makes it 1, and since 2 > 1 the next adapter is
						// tried. The second FAIL makes it 2 and falls through to the other sources
						// below.
						TyrooAdAdapter.counterAdapterTyroo++;
						// Unlike the counter, indexSdkAdapterTyroo advances on every failure and
						// is not reset by either show method.
						TyrooAdAdapter.indexSdkAdapterTyroo++;
						TyrooAdAdapter.saveSDKIndexTyroo();
						if (AlberenConstants.allAdapterTyroo.size() > TyrooAdAdapter.counterAdapterTyroo) {
							TyrooAdAdapter.getInstance().failAdapterTyrooAd(context, viewStub, zoneId);
						} else {
							// Once the Tyroo adapters are used up, priority "79" goes straight to
							// the general adapters, while other priorities check the host SDK's
							// mid ad first.
							if (priority1.equalsIgnoreCase("79")) {
								if (AlberenConstants.allAdapter.size() > 0) {	
									AlberenSdkAdapter.getInstance().failAdapterAd(context, viewStub, zoneId);
								}
							} else {
								if (alberenAdSDK.isAdReady(zoneId, context, "", "mid")) {
									Intent intent = new Intent();
									intent.setClass(context, DisplayAds.class);
									context.startActivity(intent);
								} else {
									if (AlberenConstants.allAdapter.size() > 0) {
										AlberenSdkAdapter.getInstance().failAdapterAd(context, viewStub, zoneId);
									}
								}
							}
						}
						// A miss is tracked on each FAIL after the failover attempt, unless an
						// exception skips it; the catch below only logs viewStub.
						TrackingProcessor trackingProcessor = new TrackingProcessor(
								AlberenConstants.AjMediationMisUrl + "&en="
										+ "Tyroo" + "&zid=" + zoneId, "", "");
						TrackingPool.getExecutorThread().execute(trackingProcessor);
					} catch (Exception e) {
						Log.e("nativeView", " " + viewStub);
						}
				} else if (status.equalsIgnoreCase("CLOSE")) {
					// CLOSE is reported to the SDK as onAdClick.
					AlberenAdSDK.OnVideoChecked("onAdClick");
					Log.e("*****", "AdCallbackListener  onClick");
				}

			}
		};
	}
}
