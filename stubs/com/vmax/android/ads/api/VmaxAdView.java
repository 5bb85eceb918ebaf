/*
 * Stand-in for the VMAX ad SDK's ad view (ad services are not rebuilt). cacheAd answers the
 * listener on the main thread: cached when the device is online and a spot id is set, failed
 * otherwise. showAd presents a plain ad dialog with a Close button; closing it dismisses the ad.
 */
package com.vmax.android.ads.api;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.widget.Button;

import com.vmax.android.ads.common.VmaxAdListener;

public class VmaxAdView {
	public static final int UX_INTERSTITIAL = 1;
	private final Context context;
	private String adSpotId;
	private boolean cached = false;
	private VmaxAdListener listener;
	private Dialog shown;

	public VmaxAdView(Activity activity, String adSpotId, int uxType) {
		this.context = activity;
		this.adSpotId = adSpotId;
	}

	public void setAdListener(VmaxAdListener listener) {
		this.listener = listener;
	}

	public void setAdSpotId(String adSpotId) {
		this.adSpotId = adSpotId;
	}

	/** The stand-in serves interstitials only. */
	public void setUxType(int uxType) {
	}

	/** The stand-in never refreshes a cached ad. */
	public void setRefresh(boolean refresh) {
	}

	public void cacheAd() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
						.getActiveNetworkInfo();
				if (info == null || !info.isConnected() || adSpotId == null || adSpotId.length() == 0) {
					cached = false;
					listener.didFailedToCacheAd("no fill");
				} else {
					cached = true;
					listener.adViewDidCacheAd(VmaxAdView.this);
				}
			}
		});
	}

	public void showAd() {
		if (!cached) {
			return;
		}
		cached = false;
		listener.willPresentAd(this);
		shown = new Dialog(context);
		Button close = new Button(context);
		close.setText("Close");
		close.setOnClickListener(v -> shown.dismiss());
		shown.setContentView(close);
		shown.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				shown = null;
				listener.willDismissAd(VmaxAdView.this);
			}
		});
		shown.show();
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public void finish() {
		if (shown != null) {
			shown.dismiss();
		}
	}
}
