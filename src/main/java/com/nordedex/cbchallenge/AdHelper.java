/*
 * Manages one static interstitial ad view through a shared preload state. initAds creates the view
 * and starts caching, and the SDK listener marks the state ready once an ad is cached.
 * showFullScreenAd shows the ad on the UI thread only when it is ready and the time gap has
 * passed. Dismissal starts the next preload, and load or cache failures retry after ten seconds.
 * Present, click and close callbacks send analytics events tagged with the latest page name.
 */
package com.nordedex.cbchallenge;

import android.os.Handler;
import android.util.Log;

import com.vmax.android.ads.api.VmaxAdView;
import com.vmax.android.ads.common.VmaxAdListener;

import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxHelper;

public class AdHelper {
	/**
	 * Minimum spacing between shown ads, in seconds; showFullScreenAd multiplies it by 1000 to
	 * compare it with millisecond clock values.
	 */
	static int timeGap;
	static final int ADS_INIT = 0;
	static final int ADS_CACHING = 1;
	static final int ADS_READY_TO_SHOW = 2;
	static final int ADS_SHOWED = 4;
	private static String myAdUnitId = MyConstants.GET_MY_ADMOFI_ID();
	private static VmaxAdView myInterstitialAdView;
	private static VmaxAdListener myAdListener;
	private static String currentPageName = "";
	private static long lastTimeAdShown = 0;
	/**
	 * Preload state shared by show calls and listener callbacks. It is set to ADS_CACHING at each
	 * preload and to ADS_READY_TO_SHOW only when the SDK reports a cached ad.
	 */
	private static int preLoadingFlag = ADS_INIT;
	/**
	 * Set while a delayed retry is pending, so repeated failures schedule only one retry at a
	 * time.
	 */
	static boolean adCacheFailedFlag = false;
	
	/**
	 * With interstitials off, nothing is created and myInterstitialAdView stays null, which the
	 * lifecycle methods below check for.
	 */
	static void initAds(MainActivity in_activity,int timeGapSeconds) {
		if(MyConstants.IS_INTERSTITIAL_ON()) {
			
			timeGap = timeGapSeconds;
			preLoadingFlag = ADS_INIT;
			lastTimeAdShown = 0;
			initMyAdView();
			preLoadingAds();
		}
	}

	private static void initMyAdView() {
		{
			// The listener is built first so setAdListener receives it rather than null.
			adListenerInitializationVserv();
			myInterstitialAdView = new VmaxAdView(MainActivity.getInstance(), "", VmaxAdView.UX_INTERSTITIAL);
			myInterstitialAdView.setAdListener(myAdListener);
		}
	}
	private static void adListenerInitializationVserv() {
		
		myAdListener=new VmaxAdListener() {
			@Override
			public void onVideoView(boolean isVideoComplete, int skipTime, int totalTime) {
				Log.d("ads_inter", "adhelper onVideoView");
			}
			@Override
			public void willPresentAd(VmaxAdView adView) {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("ad_type", "interstitial");
				params.put("action", "click_interstitial");
				params.put("mediation_platform", "vmax");
				params.put("ad_network", "unknown");
				params.put("ad_location", currentPageName);
				String session_count=""+PrefHelper.getIntegerForKey(MainActivity.getInstance(),
						"session_count",0);
				params.put("lifetime_session_number", session_count);
				MainActivity.FlurryEventWithParams("ad_invoke", params);
				// Engine pausing here is skipped when this stored preference is 1; showMyAd pauses
				// the engine before showing in any case.
				if(PrefHelper.getIntegerForKey(MainActivity.getInstance(),
						"isAd_After_halfcentury",0) != 1){
					Cocos2dxHelper.onPause();
				}
				Log.d("ads_inter","will present ad");
			}
			
			@Override
			public void willDismissAd(VmaxAdView adView) {
				
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("ad_type", "interstitial");
				params.put("action", "close_interstitial");
				params.put("mediation_platform", "vmax");
				params.put("ad_network", "unknown");
				params.put("ad_location", currentPageName);
				String session_count=""+PrefHelper.getIntegerForKey(MainActivity.getInstance(),
						"session_count",0);
				params.put("lifetime_session_number", session_count);
				MainActivity.FlurryEventWithParams("ad_close", params);
				
				MainActivity.onInterstitialDismiss();
				if(PrefHelper.getIntegerForKey(MainActivity.getInstance(),
						"isAd_After_halfcentury",0) != 1){
					Cocos2dxHelper.onResume();
				}
				
				// Closing an ad immediately starts caching the next one, so a later show can find
				// it ready.
				preLoadingAds();
				Log.d("ads_inter","will dismiss ad");
			}
			
			@Override
			public void didInteractWithAd(VmaxAdView adView) {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("ad_type", "interstitial");
				params.put("action", "ad_clicked");
				params.put("mediation_platform", "vmax");
				params.put("ad_network", "unknown");
				params.put("ad_location", currentPageName);
				String session_count=""+PrefHelper.getIntegerForKey(MainActivity.getInstance(),
						"session_count",0);
				params.put("lifetime_session_number", session_count);
				MainActivity.FlurryEventWithParams("ad_click", params);
				Log.d("ads_inter","did interact with ad");
			}
			
			@Override
			public void adViewDidLoadAd(VmaxAdView adView) {
				Log.d("ads_inter","adViewDidLoadAd");
			}
			
			@Override
			public void adViewDidCacheAd(VmaxAdView adView) {
				preLoadingFlag = ADS_READY_TO_SHOW;
			}
			
			@Override
			public VmaxAdView didFailedToLoadAd(String error) {
				// Load and cache failures both schedule a retry ten seconds later and return no
				// replacement view.
				delayedPreloading();
				return null;
			}
			
			@Override
			public VmaxAdView didFailedToCacheAd(String error) {
				delayedPreloading();
				return null;
			}

			@Override
			public void willLeaveApp(VmaxAdView adView) {
				Log.d("ads_inter", "will Leave app");
			}

			@Override
			public void onAdCollapsed() {
				Log.d("ads_inter", "on ads collapsed");
			}

			@Override
			public void onAdExpand() {
				Log.d("ads_inter", "on ad expand");
			}
		};
	}
	
	static void AdHelperAlertMsg(final String msg) {
		MainActivity.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {	
			}
		});
	}
	
	private static void adListenerInitializationAdmofi() {
	}

	static void preLoadingAds() {
		// Set before the posted cache request runs, so show calls made before the SDK reports a
		// cached ad find the state not ready and show nothing.
		preLoadingFlag = ADS_CACHING;
		MainActivity.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {	
				cacheMyAd();
			}
		});
	}
	
	static boolean showFullScreenAd(int index,String pageName) {
		boolean shown = false;
		// Stored even when nothing is shown, so listener events report whichever page name was
		// passed last.
		currentPageName = pageName;
		if(MyConstants.IS_INTERSTITIAL_ON() && MyConstants.IS_INTERSTITIAL_ON_AT_INDEX(index)) {
			long curr_time = System.currentTimeMillis();
			MainActivity.LogEventsWithEvent("ADS_CALLED_TO_SHOW_" + index);
			// The first call passes because lastTimeAdShown is 0. Later, with timeGap 30 and a
			// previous time of 100000 ms, a show is allowed from 130000 ms on.
			if(lastTimeAdShown <= 0 || (curr_time >= (lastTimeAdShown + (timeGap * 1000))) ) {
				// Taken once the gap has elapsed even if no ad is ready, so an unready attempt
				// also starts a new gap.
				lastTimeAdShown = curr_time;
				if(preLoadingFlag == ADS_READY_TO_SHOW) {
					Log.e("AdHelper", "showFullScreenAd 6");
					MainActivity.LogEventsWithEvent("ADS_GOING_TO_SHOW_" + index);
					MainActivity.getInstance().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Log.e("AdHelper", "showFullScreenAd 7");
							showMyAd();
						}
					});
					// True means the show was posted to the UI thread, not that the ad has
					// appeared.
					shown = true;
				}
			}
		}
		return shown;
	}
	
	static void showAdsAtExit() {
		// Exit ads ignore the time gap but need a network connection and a cached ad.
		if(MyConstants.IS_INTERSTITIAL_ON() && MainActivity.isNetworkAvailableNow(MainActivity.getInstance())) {
			if( preLoadingFlag == ADS_READY_TO_SHOW) {
				MainActivity.getInstance().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showMyAd();
					}
				});
			}
		}
	}
	
	static void cacheMyAd() {
		myInterstitialAdView.setAdSpotId(MyConstants.GET_MY_VSERV_ID());
		myInterstitialAdView.setUxType(VmaxAdView.UX_INTERSTITIAL);
		myInterstitialAdView.setRefresh(false);
		myInterstitialAdView.cacheAd();
	}
	
	static void showMyAd() {
		Cocos2dxHelper.onPause();
		myInterstitialAdView.showAd();
	}
	
	static void onPause(){
		if(myInterstitialAdView!=null){
			myInterstitialAdView.onPause();
		}
	}
	
	static void finish(){
		if(myInterstitialAdView!=null){
			Log.i("vserv", "onResume1");
			myInterstitialAdView.finish();
		}
	}
	
	static void onResume(){
		if(myInterstitialAdView!=null){
			myInterstitialAdView.onResume();
		}
	}
	static void delayedPreloading()
	{
		// A Handler built without a looper argument runs the retry on the calling thread's looper.
		// The flag is cleared just before the retry calls preLoadingAds.
		if(adCacheFailedFlag == false)
		{
			adCacheFailedFlag = true;
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					adCacheFailedFlag = false;
					preLoadingAds();
				}
			}, 10000);
		}
	}

}
