/*
 * Stand-in for the Tyroo ad SDK's recommended (native) ad view (ad services are not rebuilt): like
 * NTView, a placeholder ad in the container and PASS, or FAIL when the placement has no ad.
 */
package com.nt.sdk.tyroo.view;

import android.content.Context;
import android.widget.LinearLayout;

import com.nt.sdk.tyroo.entity.DataSender.SetData;
import com.nt.sdk.tyroo.interfaces.ICallback;
import com.nt.sdk.tyroo.utils.Constants.EventType;
import com.nt.sdk.tyroo.utils.Constants.Layout;

public class NtRecomendedView {
	public NtRecomendedView(Context context, EventType eventType, LinearLayout container, SetData setData,
			int count, Layout layout, String placementId, ICallback<String> callback) {
		NTView.serve(context, container, placementId, callback);
	}
}
